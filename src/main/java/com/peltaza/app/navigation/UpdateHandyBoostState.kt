/*
 * Applies a handy boost state from a socket event to the owner settings.
 */
package com.peltaza.app.navigation

import com.peltaza.app.socket.SocketNotifier

suspend fun MainNavigationViewModel.updateHandyBoostState(event: SocketNotifier.NodeEvent) {
    // Callers must pass a HandyBoostStateUpdate; any other NodeEvent makes this cast throw
    // ClassCastException.
    val state = (event as SocketNotifier.NodeEvent.HandyBoostStateUpdate).handyBoostState

    ownerSettings.updateBoostState(state)
}
