/*
 * Routes touches on the record control, but only while recording is allowed and the input is
 * enabled. Once the holding layout's button is enabled, every event goes to that layout. Otherwise
 * an event reaches the gesture detector only when it lands on the record image.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.talvonex.holdinglibrary.HoldingButtonLayout

class RecordTouchListener(private val activity: ThreadActivity,
                          private val recordHoldingLayout: HoldingButtonLayout,
                          private val recordImageView: ImageView,
                          private val gestureDetector: GestureDetector,
                          private val recordImageViewRect: Rect,
                          private val recordImageViewLocation: IntArray) : View.OnTouchListener{

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.let {
            if(activity.buttonsBinder.recordImageView.isEnabled && !activity.disableMediaRecordOptions && activity.mInput.isEnabled) {
                if (recordHoldingLayout.mButtonEnabled) {
                    return recordHoldingLayout.onTouchEvent(it)
                }
                // The drawing rect is in view-local coordinates, so it is shifted by the view's
                // screen position to match the event's raw screen coordinates; for example, a rect
                // 0..48 at screen x 300 becomes 300..348.
                recordImageView.getDrawingRect(recordImageViewRect)
                recordImageView.getLocationOnScreen(recordImageViewLocation)
                recordImageViewRect.offset(recordImageViewLocation[0], recordImageViewLocation[1])

                if (recordImageViewRect.contains(it.rawX.toInt(), it.rawY.toInt())) {
                    return gestureDetector.onTouchEvent(it)
                }
            }
        }
        return false
    }
}
