/*
 * Asks the repository whether live connect is in prime time and stores the answer in the connect
 * screen state, emitting a prime-time error navigation first when it is not.
 */
package com.peltaza.app.liveconnect.ui

internal suspend fun LiveConnectViewModel.checkPrimeTime() {
    val isInPrimeTime = repository.liveConnectInPrimeTime()
    // The current screen must be a ConnectScreen, or this cast throws.
    val screen = liveConnectScreenFlow.value as LiveConnectScreenState.ConnectScreen

    if (isInPrimeTime) {
        liveConnectScreenFlow.value = screen.copy(primeTime = true)
    } else {
        liveConnectNavigationFlow.emit(LiveConnectNavigation.ShowPrimeTimeError)
        liveConnectScreenFlow.value = screen.copy(primeTime = false)
    }
}
