/*
 * Drives the hold-to-record flow from the holding layout's callbacks: before expanding it requests
 * the permission matching the recorder type and, if granted, hides the input and prepares the
 * recorder; on expand it starts recording and the timer; while dragging it slides and fades the
 * cancel hint; on collapse it stops the recorder and restores the input. The permission result is
 * kept in activity.isPermissionGranted and gates the UI work in the later callbacks, so
 * onBeforeExpand has to run first in each hold.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.view.View
import com.talvonex.holdinglibrary.HoldingButtonLayout
import com.talvonex.holdinglibrary.SimpleHoldingButtonLayoutListener
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.threads.recorder.MediaMessageRecorder
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import timber.log.Timber

internal class RecordHoldingLayoutListener(
    private val activity: ThreadActivity,
    private val slideToCancelView: View,
    private val recordHoldingLayout: HoldingButtonLayout
) : SimpleHoldingButtonLayoutListener() {

    override fun onBeforeExpand() {
        Timber.i("onBeforeExpand")
        // With no recorder, isPermissionGranted keeps the value from the previous hold.
        if (activity.mediaMessageRecorder == null) return

        // Video and audio use separate request codes and dialog trackers; the boolean returned
        // decides whether this hold proceeds.
        activity.isPermissionGranted =
            if (activity.mediaMessageRecorder!!.type == MediaMessageRecorder.TYPE.VIDEO) {
                activity.mPermissionsDelegate.requestPermissions(
                    24,
                    VideoPermissionDialogShowTracker(activity)
                )
            } else {
                activity.mPermissionsDelegate.requestPermissions(
                    26,
                    AudioPermissionDialogShowTracker(activity)
                )
            }

        if (activity.isPermissionGranted) {
            activity.mInput.alpha = 0f
            activity.buttonsBinder.hideButtons()
            activity.mediaMessageRecorder?.prepare()
        }
    }

    override fun onCollapse(userCancelledRecording: Boolean) {
        Timber.i("onCollapse")
        activity.userCancelledRecording = userCancelledRecording
        // Stopping the recorder and the typing event below happen even without permission; only
        // the UI restore further down is gated.
        activity.mediaMessageRecorder?.stop()

        val presenter = activity.mThreadPresenter
        // Only audio recordings send the finish typing event, pairing with audiorecStart in
        // onExpand.
        if (activity.mediaMessageRecorder?.type == MediaMessageRecorder.TYPE.AUDIO) {
            presenter.publishEvent(presenter.getSocketDataTyping("audiorecFinish"))
        }

        // Stays disabled until the next long press in RecordGestureListener enables it again.
        recordHoldingLayout.isButtonEnabled = false

        if (activity.isPermissionGranted) {
            // Recordings shorter than two seconds stop the timer right away
            if (activity.timer.updatedTime < 2000) {
                activity.chatTimerContainer.gone()
                activity.timer.stop()
            }
            activity.chatTimerContainer.gone()
            activity.mediaMessageRecorder?.onBeforeStop()
            activity.mInput.alpha = 1f
            activity.mInput.visible()
            activity.buttonsBinder.attach
                .visibility = View.VISIBLE
            slideToCancelView.alpha = 0f
        }
    }

    override fun onExpand() {
        Timber.i("onExpand")
        if (activity.isPermissionGranted) {
            // Any failure starting the recorder or timer is logged, and the UI stays as far as it
            // got.
            try {
                activity.mediaMessageRecorder?.record()
                // The timer is stopped and hidden before it is started, so one left running from a
                // previous hold doesn't carry on.
                activity.chatTimerContainer.gone()
                activity.timer.stop()
                activity.chatTimerContainer.visible()
                activity.timer.start()
                val presenter = activity.mThreadPresenter
                if (activity.mediaMessageRecorder?.type == MediaMessageRecorder.TYPE.AUDIO) {
                    presenter.publishEvent(presenter.getSocketDataTyping("audiorecStart"))
                }
            } catch (exception: Exception) {
                AnalyticsLogger.logException(exception)
            }
        }
    }

    override fun onOffsetChanged(
        offset: Float,
        fromUser: Boolean
    ) {
        Timber.i("onOffsetChanged")
        if (activity.isPermissionGranted) {
            // At offset 0 the hint stays in place and opaque; at 0.2 it moves left by a fifth of
            // the layout width with alpha 0.5, and at 0.4 it is fully transparent.
            slideToCancelView.translationX = -recordHoldingLayout.width * offset
            slideToCancelView.alpha = (1 - 2.5f * offset)
        }
    }

    override fun onBeforeCollapse() {
        Timber.i("onBeforeCollapse")
    }

}
