package com.peltaza.app.common.viewpager.swipedismiss

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Takes over a one-finger gesture once it moves vertically past the touch slop. The listeners get
 * the drag offset: the start y minus the current y, so dragging down gives a negative value.
 */
class VerticalDragLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var onDragListener: ((Float) -> Unit)? = null
    var onReleaseDragListener: ((Float) -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (ev.pointerCount == 1) {
                val dy = abs(ev.y - startY)
                if (dy > touchSlop && dy > abs(ev.x - startX)) dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val offset = startY - ev.y
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                onDragListener?.invoke(offset)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) onReleaseDragListener?.invoke(offset)
                dragging = false
            }
        }
        return true
    }
}
