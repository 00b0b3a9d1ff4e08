package com.peltaza.app.kasha.data.support

/**
 * Selects the screen shown first; UPSALE has no label here.
 */
enum class InitialState {
    KASHA, // kasha screen
    UPSALE,
    INFO, // info screen
}
