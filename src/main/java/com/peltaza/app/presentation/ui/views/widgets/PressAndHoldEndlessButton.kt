package com.peltaza.app.presentation.ui.views.widgets

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.animation.doOnEnd
import androidx.core.content.ContextCompat
import com.peltaza.app.R

/**
 * Record button that is held down while recording. Holding it grows the inner circle and fills a
 * ring around it over the progress duration; letting go, or the ring filling up, ends the press.
 * Listeners hear the press, the release and every step of the size change.
 */
class PressAndHoldEndlessButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnPressedListener {
        fun onPressed()

        fun onReleased()

        /** progress goes from 0 (at rest) to 1 (fully pressed). */
        fun onViewSizeChanged(progress: Float, animated: Boolean) {}
    }

    val onPressedListeners = mutableListOf<OnPressedListener>()

    private var progressDuration = 0L
    private var isHeld = false
    private var sizeProgress = 0f
    private var ringProgress = 0f

    private var sizeAnimator: ValueAnimator? = null
    private var ringAnimator: ValueAnimator? = null

    private val ringWidth = resources.displayMetrics.density * 4
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.press_and_hold_button_circle)
    }
    private val ringBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = ContextCompat.getColor(context, R.color.press_and_hold_button_ring)
    }
    private val ringProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.press_and_hold_button_progress)
    }
    private val ringBounds = RectF()

    /** Time in milliseconds the ring takes to fill while the button is held (0: no limit). */
    fun setProgresDuration(duration: Long) {
        progressDuration = duration
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> press()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> release()
        }
        return true
    }

    private fun press() {
        if (isHeld) return
        isHeld = true
        animateSize(1f)
        // Without a duration the button is held for as long as the finger stays down.
        if (progressDuration > 0) ringAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = progressDuration
            interpolator = LinearInterpolator()
            addUpdateListener {
                ringProgress = it.animatedValue as Float
                invalidate()
            }
            // A full ring ends the recording as if the finger was lifted.
            doOnEnd { if (ringProgress >= 1f) release() }
            start()
        }
        onPressedListeners.toList().forEach { it.onPressed() }
    }

    private fun release() {
        if (!isHeld) return
        isHeld = false
        ringAnimator?.cancel()
        ringProgress = 0f
        animateSize(0f)
        onPressedListeners.toList().forEach { it.onReleased() }
    }

    private fun animateSize(target: Float) {
        sizeAnimator?.cancel()
        sizeAnimator = ValueAnimator.ofFloat(sizeProgress, target).apply {
            duration = 200L
            addUpdateListener {
                sizeProgress = it.animatedValue as Float
                onPressedListeners.toList().forEach { listener -> listener.onViewSizeChanged(sizeProgress, true) }
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val outerRadius = minOf(width, height) / 2f - ringWidth / 2
        // The inner circle grows from 70% to 85% of the ring while the button is held.
        canvas.drawCircle(cx, cy, outerRadius * (0.7f + 0.15f * sizeProgress), circlePaint)
        ringBounds.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius)
        canvas.drawOval(ringBounds, ringBackgroundPaint)
        if (ringProgress > 0f) {
            canvas.drawArc(ringBounds, -90f, 360f * ringProgress, false, ringProgressPaint)
        }
    }
}
