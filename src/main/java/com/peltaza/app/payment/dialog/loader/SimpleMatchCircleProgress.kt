/*
 * Draws a ring progress indicator: a full grey circle with a colored arc on top that grows
 * clockwise from 12 o'clock. setProgress animates the stored progress toward a target, and on each
 * frame redraws the view and reports the rounded value to the listener. onMeasure keeps the view
 * square and sizes the rectangle that onDraw uses.
 */
package com.peltaza.app.payment.dialog.loader

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.min
import kotlin.math.roundToInt

class SimpleMatchCircleProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * The current value in units of maxProgress, changed only by the animator in setProgress.
     */
    private var progress = 0f
    private var listener: SimpleMatchProgressListener? = null
    private var currentAnimator: ValueAnimator? = null

    // Параметры круга
    private var strokeWidth = 36f
    private var maxProgress = 100f
    private val startAngle = -90f  // Начало отсчета - 12 часов
    private val backgroundColor = Color.parseColor("#eaeaea")
    private val progressColor = Color.parseColor("#6236ff")

    // Paint для рисования
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Rect для рисования
    private val rect = RectF()

    init {
        backgroundPaint.color = backgroundColor
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = strokeWidth

        progressPaint.color = progressColor
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND  // Закруглённые края
        progressPaint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Рисуем фоновый круг
        canvas.drawOval(rect, backgroundPaint)

        // Рисуем прогресс
        val sweepAngle = 360 * progress / maxProgress
        // The sweep is the share of maxProgress in degrees, so 25 of 100 gives 90 degrees, a
        // quarter arc ending at 3 o'clock; values above maxProgress are not clamped.
        canvas.drawArc(rect, startAngle, sweepAngle, false, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val desiredHeight = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

        // Делаем view квадратной, выбирая минимальный размер
        val size = min(desiredWidth, desiredHeight)
        setMeasuredDimension(size, size)

        // Устанавливаем границы для рисования с учётом ширины линии
        val offset = strokeWidth / 2f
        // Insetting by half the stroke keeps the thick line inside the view; a 300 px view gets a
        // rectangle from 18 to 282.
        rect.set(offset, offset, size - offset, size - offset)
    }

    fun setListener(listener: SimpleMatchProgressListener) {
        this.listener = listener
    }

    fun setProgress(newProgress: Float) {
        // Cancelling first makes the new animation start from wherever the previous one had
        // reached, so a call made mid-animation does not jump.
        currentAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(progress, newProgress).apply {
            duration = 2000
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
                // Rounding means the listener can get the same integer on several consecutive
                // frames.
                listener?.onChange(progress.roundToInt())
            }
            interpolator = AccelerateDecelerateInterpolator()
        }
        currentAnimator = animator
        animator.start()
    }

    fun interface SimpleMatchProgressListener {
        fun onChange(value: Int)
    }
}
