/*
 * Collects ad state events to show or hide the rewarded video earn view, suspending for as long as
 * the collection runs. Because of collectLatest, handling of an event is cancelled when a newer
 * one arrives.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.advertisement.StreamAdEvent
import kotlinx.coroutines.flow.collectLatest

suspend fun StreamViewerFragment.collectAdState() {
    viewModel.streamAdInteractor.adState.collectLatest {
        when (it) {
            StreamAdEvent.HideEarnView -> {
                rewardedVideoBinder.hide()
            }
            StreamAdEvent.ShowEarnView -> {
                rewardedVideoBinder.show()
            }
            // VideoWasShown, like any other event, leaves the earn view as it is.
            StreamAdEvent.VideoWasShown -> {
            }
            else -> {} // Do nothing
        }
    }
}
