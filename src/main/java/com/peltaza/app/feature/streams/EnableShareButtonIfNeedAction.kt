/*
 * Decides from the first stream info the data holder emits whether the share button is enabled.
 * Missing info, a missing share block or an inactive block disable it. An active block enables it
 * in a background coroutine, which asks the bridge whether to show a tooltip and posts the share
 * text to navigation.
 */
package com.peltaza.app.feature.streams

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class EnableShareButtonIfNeedAction(private val viewModel: LiveStreamViewModel) {

    suspend fun run() {
        // firstOrNull waits for one emission; an empty flow gives null, and the button is then
        // disabled.
        val info = viewModel.dataHolder.currentStreamInfo.firstOrNull()
        val shareBlockInfo = info?.shareStreamLinkInfo

        if (shareBlockInfo == null) {
            viewModel.disableStreamShareButton()
            return
        }

        val isBlockActive = shareBlockInfo.active
        val link = shareBlockInfo.link
        val text = shareBlockInfo.shareText

        if (isBlockActive) {
            // run returns right after launching, before the flag is set or navigation is posted.
            viewModel.viewModelScope.launch(viewModel.BG) {
                viewModel.isShareButtonCurrentlyEnabled = true
                val shouldShowTooltip =
                    viewModel.bridge.shouldShowShareButtonTooltip()

                // Example: text "Watch" gives "Watch", a blank line, then the link; null or empty
                // text gives the link alone.
                val finalText = text?.takeIf { it.isNotEmpty() }?.let {
                    "$it\n\n$link"
                } ?: link

                // postValue is needed because this coroutine runs on the BG dispatcher rather than
                // being tied to the main thread.
                viewModel.navigationLiveData.postValue(
                    Navigation.EnableShareButton(
                        finalText,
                        shouldShowTooltip
                    )
                )
            }
        } else {
            viewModel.disableStreamShareButton()
        }
    }
}
