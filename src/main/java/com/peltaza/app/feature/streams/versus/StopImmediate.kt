package com.peltaza.app.feature.streams.versus

/**
 * Stops the versus immediately without notifying the server.
 */
internal fun VersusInteractor.stopImmediate() {
    // This skips the server call that disqualifyFromVersus makes.
    stopVersusInternal()
}
