package com.peltaza.app.kasha.data.support

/**
 * Extras key; the writer and the reader must use this same string.
 */
const val EXTRA_SETTINGS = "settings"
