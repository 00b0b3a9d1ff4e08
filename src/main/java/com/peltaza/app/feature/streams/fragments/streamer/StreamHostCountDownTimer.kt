/*
 * Runs a three-second countdown on the preparation fragment's views, updating the number once per
 * second. When it ends, it hides the countdown, shows the action bar again, saves the typed
 * welcome message as start parameters and sets the stream id to -1.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import com.peltaza.app.feature.streams.data.StreamStartParams
import java.util.concurrent.TimeUnit

class StreamHostCountDownTimer(
    private val fragment: StreamHostPreparationFragment,
    private val messageView: EditText,
    private val pageView: String
) : CountDownTimer(3_000, 1_000) {

    override fun onFinish() {
        fragment.apply {
            countdowContentGroup.visibility = View.GONE
            viewModel.actionBarVisibilityLiveData.value = true

            val message = messageView.text.toString()
            val startParams = StreamStartParams(message, 1)
            viewModel.streamerActions.preferences = startParams

            viewModel.streamIdLiveData.value = -1L
            viewModel.trackingHelper.trackClick("${pageView}_start", null)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        fragment.apply {
            // Adds one so that 2999 ms left shows 3, not 2, and the last tick shows 1 instead of
            // 0.
            countdownTimerView.text = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1).toString()
        }
    }
}
