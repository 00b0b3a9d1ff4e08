package com.peltaza.app.liveconnect.utils

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * Holds the ids of the users who are currently speaking.
 * [activeSpeakersFlow] emits them debounced by 400 ms.
 */
class ActiveSpeakersHandler(val scope: CoroutineScope) {
    val jobToCancel: CompletableJob = SupervisorJob()

    val _activeSpeakersFlow = MutableStateFlow<List<Long>>(emptyList())
    /**
     * A list set within 400 ms of the previous one replaces it, so rapid speaker changes emit only
     * the last.
     */
    val activeSpeakersFlow: Flow<List<Long>> = _activeSpeakersFlow.debounce(400)

    /**
     * Publishes the current speakers; the list is cleared 1500 ms after the last update.
     */
    fun onUsersSpeaks(uids: List<Long>) {
        _activeSpeakersFlow.value = uids
        jobToCancel.cancelChildren()
        scope.launch(jobToCancel) { clearSpeakersAfterDelay() }
    }
}
