/*
 * Waits 1500 ms, then empties the speakers list; a newer onUsersSpeaks call cancels it first.
 */
package com.peltaza.app.liveconnect.utils

import kotlinx.coroutines.delay

@Suppress("MagicNumber")
internal suspend fun ActiveSpeakersHandler.clearSpeakersAfterDelay() {
    delay(1500)
    _activeSpeakersFlow.value = emptyList()
}
