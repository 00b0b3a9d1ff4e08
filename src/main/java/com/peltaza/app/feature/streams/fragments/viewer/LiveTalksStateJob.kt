/*
 * Reads the current live-talk state once; when it is Empty it launches SetEmptyLiveTalkState on
 * the fragment's lifecycle scope, otherwise it refreshes the live-talk action button.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.lifecycle.lifecycleScope
import com.peltaza.app.feature.streams.livetalk.LiveTalkState
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class LiveTalksStateJob(private val fragment: StreamViewerFragment) {

    suspend fun run() {
        // firstOrNull gives null if the flow completes without emitting; null is not Empty, so it
        // takes the button branch.
        val currentState = fragment.viewModel.liveTalkState.firstOrNull()
        if (currentState is LiveTalkState.Empty) {
            fragment.lifecycleScope.launch(block = SetEmptyLiveTalkState(fragment))
        } else {
            fragment.handleLiveTalkActionBtn()
        }
    }
}
