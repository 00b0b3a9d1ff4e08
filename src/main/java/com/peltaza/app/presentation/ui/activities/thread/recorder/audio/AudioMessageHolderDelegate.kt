/*
 * Drives one audio message row: a play/pause button, a waveform seek bar and a duration label.
 * bind stores a redraw hook on the message, loads its waveform samples and passes taps and user
 * seeks to the listener. bindInternal maps the loading, playing and progress state onto the views
 * each time the hook fires. A touch listener on the waveform freezes the enclosing RecyclerView's
 * layout while the waveform is dragged.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import android.content.res.ColorStateList
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.masoudss.lib.SeekBarOnProgressChanged
import com.masoudss.lib.WaveformSeekBar
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.MINUTES
import kotlin.math.roundToInt
import timber.log.Timber

class AudioMessageHolderDelegate(
    view: View,
    @ColorRes backgroundTintRes: Int,
    @ColorRes iconTintRes: Int,
    private val listener: AudioMessageListener?
) {
    private val waveForm: WaveformSeekBar = view.findViewById(R.id.audioMessageWaveForm)
    private val durationView: TextView = view.findViewById(R.id.audioMessageDuration)
    private val action: ImageView = view.findViewById(R.id.audioMessagePlay)
    private val audioMessageProgress: View = view.findViewById(R.id.audioMessageProgress)
    private val actionIconTintColor: Int = getColor(view.context, iconTintRes)
    private val actionIconNotActiveTintColor: Int = getColor(view.context, R.color.grey_6)
    private val actionBg = getDrawable(view.context, R.drawable.btn_chat_send)
    /**
     * Two-digit minutes and seconds; 100 or more minutes print three digits.
     */
    private val durationFormatedText = "%02d:%02d"

    init {

        val color = getColor(view.context, backgroundTintRes)
        action.imageTintList = ColorStateList.valueOf(actionIconTintColor)
        action.backgroundTintList = ColorStateList.valueOf(color)
        // A flat five-point placeholder stays until bind supplies real samples; seeking stays off
        // until the message plays.
        waveForm.setSample(intArrayOf(1, 1, 1, 1, 1))
        waveForm.isEnabled = false

        // Keep the parent list from scrolling while the waveform is being dragged
        var parentRecyclerView: RecyclerView? = null
        // The RecyclerView is looked up on the first touch and cached in the captured variable,
        // because the view may not be attached at construction.
        waveForm.setOnTouchListener { view, motionEvent ->
            if (parentRecyclerView == null) {
                parentRecyclerView = view.findRecycler()
            }
            // Freezes the list's layout on every event except ACTION_UP and ACTION_CANCEL, then releases it.
            parentRecyclerView?.suppressLayout(
                motionEvent.action != MotionEvent.ACTION_UP &&
                    motionEvent.action != MotionEvent.ACTION_CANCEL
            )
            // Returning the seek bar's own result lets it still handle the drag.
            view.onTouchEvent(motionEvent)
        }
    }


    fun bind(audioMessage: AudioMessage) {
        // The hook replaces any earlier one on this message, so later state changes redraw this
        // holder.
        audioMessage.changeObservable = {
            bindInternal(audioMessage)
        }
        bindInternal(audioMessage)

        // Values at or below 0.001 are dropped and the rest are scaled by 1e8 and rounded, so
        // 0.0025 becomes 250000. If nothing is left or there is no waveform, the previous samples
        // stay.
        audioMessage.waveForm
            ?.filter { it > 0.001 }
            ?.map { 100000000 * it }
            ?.map { it.roundToInt() }
            ?.takeIf {
                it.isNotEmpty()
            }?.let {
                waveForm.setSample(it.toIntArray())
            }

        action.setOnClickListener {
            listener?.onAudioActionClick(audioMessage)
        }

        waveForm.setOnProgressChanged(object : SeekBarOnProgressChanged {
            override fun onProgressChanged(
                waveformSeekBar: WaveformSeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only drags by the user reach the listener; the progress that bindInternal sets
                // does not.
                if (fromUser) {
                    listener?.onAudioSeek(audioMessage, progress)
                }
            }
        })
    }

    private fun bindInternal(audioMessage: AudioMessage) {

        // While loading, the spinner shows and the button loses its background and turns grey; the
        // early return leaves waveform and duration as they were.
        if (audioMessage.isLoading) {
            audioMessageProgress.isVisible = true
            action.background = null
            action.imageTintList = ColorStateList.valueOf(actionIconNotActiveTintColor)
            return
        }

        audioMessageProgress.isGone = true
        // A null background means the previous state was loading, so the tint and background are
        // restored only then.
        if (action.background == null) {
            action.imageTintList = ColorStateList.valueOf(actionIconTintColor)
            action.background = actionBg
        }

        waveForm.progress = audioMessage.progress

        if (audioMessage.isPlaying) {
            waveForm.isEnabled = true
            action.setImageResource(R.drawable.ic_pause_padding)
        } else {
            waveForm.isEnabled = false
            action.setImageResource(R.drawable.ic_play_20dp)
        }

        Timber.d(audioMessage.toString())

        // For 125000 ms, minutes is 2, the remaining 5000 ms give 5 seconds, and the label reads
        // 02:05.
        val duration = audioMessage.durationMilisec
        val minutes = MILLISECONDS.toMinutes(duration)
        val second = MILLISECONDS.toSeconds(duration - MINUTES.toMillis(minutes))

        durationView.text = durationFormatedText.format(minutes, second)
    }


}

/**
 * The nearest RecyclerView among this view's parents, or null when there is none.
 */
private fun android.view.View.findRecycler(): RecyclerView? {
    var parent = this.parent
    while (parent != null && parent !is RecyclerView) {
        parent = parent.parent
    }
    return parent as? RecyclerView
}
