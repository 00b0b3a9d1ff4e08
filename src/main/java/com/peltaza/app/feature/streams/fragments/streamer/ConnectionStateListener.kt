/*
 * Reacts to network availability for the host: pauses or resumes playback unless the view model's
 * change-playing flag is true, warns when offline, disqualifies the streamer from an active
 * versus, and enables the resume action only while connected.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.feature.streams.StreamPrefs
import kotlinx.coroutines.delay
import timber.log.Timber

internal class ConnectionStateListener(private val fragment: BaseStreamHostFragment) {

    suspend operator fun invoke(available: Boolean) {
        Timber.d("connectionState oEach called with: available = $available")
        if (fragment.viewModel._changeStreamPlayingLiveData.value != true) {
            fragment.changeStreamPlaying(!available, !available)
        }
        if (!available) {
            Toast.makeText(fragment.requireContext(), R.string.no_connection, Toast.LENGTH_LONG).show()
            if (fragment.viewModel.versusInteractor.isVersusActive) {
                fragment.viewModel.currentStreamerDisqualifiedFromVersus()
                val penalty = StreamPrefs.sharedPreferences.getLong(
                    "versusCoolDownDelay",
                    0L
                )
                // Suspends for the stored cool-down (0 ms if unset) before the resume button is
                // updated, so it keeps its old state during the penalty.
                delay(penalty)
            }
        }
        fragment.view?.findViewById<View>(R.id.streamActionResume)?.setEnabled(available)
    }
}
