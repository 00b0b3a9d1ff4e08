package com.peltaza.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * Frame whose content can be dragged away with a vertical swipe. The content follows the finger
 * at half its speed; let go past [dragDismissDistance] and the listeners are told the drag
 * dismissed the content, otherwise it springs back.
 */
class ElasticDragDismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    abstract class ElasticDragDismissCallback {
        /**
         * Offsets in px and as fractions of the dismiss distance (0 to 1).
         */
        open fun onDrag(elasticOffsetX: Float, elasticOffsetY: Float, elasticOffsetXFraction: Float, elasticOffsetYFraction: Float) {}

        open fun onDragDismissed() {}
    }

    var isDragEnabled = true

    private val dragDismissDistance = 112 * resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val callbacks = mutableListOf<ElasticDragDismissCallback>()
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun addListener(callback: ElasticDragDismissCallback) {
        callbacks.add(callback)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!isDragEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                    dragging = true
                    animate().cancel()
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isDragEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                animate().cancel()
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                dragTo((event.rawX - downX) / 2, (event.rawY - downY) / 2)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging && event.actionMasked == MotionEvent.ACTION_UP &&
                    (abs(translationY) >= dragDismissDistance || abs(translationX) >= dragDismissDistance)
                ) {
                    callbacks.toList().forEach { it.onDragDismissed() }
                } else {
                    animate().translationX(0f).translationY(0f).setUpdateListener {
                        dispatchDrag(translationX, translationY)
                    }.start()
                }
                dragging = false
            }
        }
        return true
    }

    private fun dragTo(x: Float, y: Float) {
        translationX = x
        translationY = y
        dispatchDrag(x, y)
    }

    private fun dispatchDrag(x: Float, y: Float) {
        val fractionX = min(1f, abs(x) / dragDismissDistance)
        val fractionY = min(1f, abs(y) / dragDismissDistance)
        callbacks.toList().forEach { it.onDrag(x, y, fractionX, fractionY) }
    }
}
