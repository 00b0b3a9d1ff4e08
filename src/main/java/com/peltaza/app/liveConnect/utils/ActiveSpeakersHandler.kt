package com.peltaza.app.liveconnect.utils

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce

/**
 * Holds the ids of the users who are currently speaking.
 * [activeSpeakersFlow] emits them debounced by 400 ms.
 */
internal class ActiveSpeakersHandler(val scope: CoroutineScope) {
    val jobToCancel: CompletableJob = SupervisorJob()

    val _activeSpeakersFlow = MutableStateFlow<List<Long>>(emptyList())
    /**
     * A list set within 400 ms of the previous one replaces it, so rapid speaker changes emit only
     * the last.
     */
    val activeSpeakersFlow: Flow<List<Long>> = _activeSpeakersFlow.debounce(400)
}
