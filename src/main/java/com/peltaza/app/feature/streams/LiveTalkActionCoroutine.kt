/*
 * Toggles live talk from the streamer side.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamInfo

suspend fun LiveStreamViewModel.liveTalkActionCoroutine(liveTalkConfig: StreamInfo.LiveTalkConfig) {
    // If live talk is on, it asks for end confirmation instead of disabling it. If off, it enables
    // it remotely and republishes the config as enabled.
    val chanceToEnabled = !liveTalkConfig.enabled

    if (!chanceToEnabled) {
        navigationLiveData.postValue(Navigation.ShowStreamerLTEndConfirmation)
    } else {
        streamerActions.enableLiveTalks()


        _liveTalkEmitter.value = liveTalkConfig.copy(enabled = chanceToEnabled)
    }
}
