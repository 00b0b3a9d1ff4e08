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
     * Conflated, so only the latest key/value pair is kept and rapid toggles collapse into one.
     */
    val videoCallSwitchChannel = Channel<Pair<String, Boolean>>(Channel.CONFLATED)

    init {
        scope.launch(Main) {
            // debounce(400) sends a change only after 400 ms without a newer one, so an earlier
            // change for a different key is dropped.
            videoCallSwitchChannel.receiveAsFlow()
                .flowOn(Dispatchers.IO)
                .debounce(400L)
                .onEach {
                    val res = repositoryVideoCall.changeVideoCallSettings(it.first, it.second)
                    if (res.isFailure()) {
                        // Only failures are reported, with the key that failed.
                        errorCallback(it.first, res.errorResponseOrNull())
                    }
                }.collect()
        }
    }

}
