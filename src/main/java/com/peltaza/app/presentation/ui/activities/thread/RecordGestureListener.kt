/*
 * Gesture handling for the record button: a long press hands the touch to the holding layout to
 * start the hold-to-record flow, and a tap changes the recorder's media type and briefly shows a
 * tooltip naming two types. The tooltip is hidden by the shared hideToolTipAction, which each tap
 * reschedules.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import com.talvonex.holdinglibrary.HoldingButtonLayout
import com.peltaza.app.R
import com.peltaza.app.threads.recorder.MediaMessageRecorder
import com.peltaza.app.ui.animAlpha
import timber.log.Timber

/**
 * Long press starts recording, a single tap switches the media type and shows a tooltip on the record button
 */
internal class RecordGestureListener(
    private val activity: ThreadActivity,
    private val recordHoldingLayout: HoldingButtonLayout,
    private val recordImageView: ImageView,
    private val tooltip: TextView,
    private val hideToolTipAction: Runnable
) : GestureDetector.SimpleOnGestureListener() {

    override fun onLongPress(e: MotionEvent) {
        Timber.d("onLongPress() called with: e = $e")
        // Enables the holding layout and forwards the long-press event to it so it starts the
        // hold; RecordHoldingLayoutListener.onCollapse disables it again.
        recordHoldingLayout.isButtonEnabled = true
        recordHoldingLayout.onTouchEvent(e)
        super.onLongPress(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        activity.changeMediaRecord(recordImageView, true)
        var oppositeType: MediaMessageRecorder.TYPE? = null
        // Read after changeMediaRecord has run, so it reflects whatever type that call left in
        // place.
        val currentType = activity.mediaMessageRecorder!!.type
        // Keeps the last enum value that differs from the current one; with current AUDIO and the
        // other value VIDEO, oppositeType becomes VIDEO.
        for (inspected in MediaMessageRecorder.TYPE.values()) {
            if (inspected != currentType) {
                oppositeType = inspected
            }
        }

        val current = activity.getString(currentType.titleRes)
            .lowercase()
        // Falls back to the current title when no other value exists and oppositeType stays null.
        val opposite = activity.getString(oppositeType?.titleRes ?: currentType.titleRes)
            .lowercase()

        tooltip.text = activity.getString(R.string.thread_media_record_tooltip, current, opposite)
        // Cancels any pending hide first, so repeated taps keep the tooltip up for a full 2000 ms
        // after the last tap.
        tooltip.removeCallbacks(hideToolTipAction)
        tooltip.animAlpha(true)
        tooltip.postDelayed(hideToolTipAction, 2000)
        return true
    }

    /**
     * Returning true makes the detector report the initial down event as handled.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }
}
