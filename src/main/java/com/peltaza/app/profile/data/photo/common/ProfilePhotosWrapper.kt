/*
 * Frame layout that, while shouldClip is true, clips its children's drawing to its own width and
 * to its height extended down by mOffset pixels; setClipY changes that offset and schedules a
 * redraw.
 */
package com.peltaza.app.profile.data.photo.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

class ProfilePhotosWrapper(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    var mOffset = 0
    var shouldClip = true

    override fun dispatchDraw(canvas: Canvas) {
        if (shouldClip) {
            canvas.clipRect(Rect(0, 0, width, height + mOffset))
        }
        super.dispatchDraw(canvas)
    }

    fun setClipY(offset: Int) {
        mOffset = offset
        postInvalidate()
    }
}
