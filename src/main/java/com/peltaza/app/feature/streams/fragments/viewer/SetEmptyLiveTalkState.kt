/*
 * Puts the live-talk panel into its empty state for a viewer. It waits for stream info to get the
 * streamer's name, stops the timer and shows the initial status. It then hides the action button
 * during a request cooldown, or leaves the button to handleLiveTalkActionBtn.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import com.peltaza.app.R
import kotlinx.coroutines.CoroutineScope

private suspend fun StreamViewerFragment.setEmptyLiveTalkState() {
    // Suspends until stream info is available, so the status title always includes the streamer's
    // name.
    val streamer = viewModel.awaitStreamInfo().streamer.user.name

    val status = getString(R.string.stream_talk_status_initial_viewer, streamer)

    liveTalkBinder.stopTimer()
    liveTalkBinder.showTitle(status)

    if (liveTalkRequestCooldownHelper.isRequestCooldown) {
        visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.GONE)
    } else {
        handleLiveTalkActionBtn()
    }
}

/** Launched by LiveTalksStateJob when the first live-talk state is Empty. */
internal class SetEmptyLiveTalkState(private val fragment: StreamViewerFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.setEmptyLiveTalkState()
    }
}
