/*
 * Turns off live talks by emitting the given config with enabled set to false, then shows the
 * versus invite bar.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamInfo

class DisableLiveTalksAction(private val viewModel: LiveStreamViewModel, private val liveTalkConfig: StreamInfo.LiveTalkConfig) {

    fun run() {
        viewModel._liveTalkEmitter.value = liveTalkConfig.copy(enabled = false)
        // Assigning value directly means run must be called on the main thread.
        viewModel.navigationLiveData.value = Navigation.VersusInviteState.ShowVersusInviteBar
    }
}
