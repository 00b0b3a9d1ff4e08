package com.peltaza.app.videocall.settings

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class VideoCallChangeSettingsHelper(
    scope: CoroutineScope,
    private val repositoryVideoCall: VideoCallSettingsRepository,
    private val errorCallback: (String, ErrorResponse?) -> Unit
) {

    /**
     * Unlimited, so every key/value pair is kept; rapid toggles of one key collapse into its latest value.
     */
    val videoCallSwitchChannel = Channel<Pair<String, Boolean>>(Channel.UNLIMITED)

    init {
        scope.launch(Main) {
            // debounce(400) sends changes only after 400 ms without a newer one; the latest
            // value of every key changed in that time is sent.
            val pending = LinkedHashMap<String, Boolean>()
            videoCallSwitchChannel.receiveAsFlow()
                .flowOn(Dispatchers.IO)
                .onEach { pending[it.first] = it.second }
                .debounce(400L)
                .onEach {
                    val batch = pending.toList()
                    pending.clear()
                    for ((key, value) in batch) {
                        val res = repositoryVideoCall.changeVideoCallSettings(key, value)
                        if (res.isFailure()) {
                            // Only failures are reported, with the key that failed.
                            errorCallback(key, res.errorResponseOrNull())
                        }
                    }
                }.collect()
        }
    }

}
