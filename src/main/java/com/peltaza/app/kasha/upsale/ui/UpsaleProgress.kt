/*
 * Draws a circular progress ring: a filled inner circle, a full background ring, and a rounded arc
 * that starts at the top and sweeps clockwise in proportion to a 0–100 value. Sizes and colors
 * come from XML attributes or setters, and each setter updates its paint and redraws. setProgress
 * drives one shared ValueAnimator, whose listener writes progress and invalidates, so onDraw
 * renders the latest animated value. Detaching from the window cancels the animator.
 */
package com.peltaza.app.kasha.upsale.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.peltaza.app.kasha.R
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.animations.AppInterpolators
import org.jetbrains.anko.dip

class UpsaleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The width is stored in pixels. The initializer bypasses the setter, so 36 is raw pixels
     * until an assignment converts dp: 12 dp at density 2 becomes 24 px.
     */
    var progressWidth = 36f
        set(value) {
            // value is given in dp and stored in px
            field = context.dip(value).toFloat()
            paintProgress.strokeWidth = progressWidth
            paintProgressBackground.strokeWidth = progressWidth
            // The bounds are inset by half the stroke so the centered stroke is not clipped at the
            // padded edge.
            rect.set(
                paddingLeft + progressWidth / 2,
                paddingTop + progressWidth / 2,
                this.width - paddingRight - progressWidth / 2,
                this.height - paddingBottom - progressWidth / 2
            )
            invalidate()
        }

    /**
     * This listener is shared by every run; setProgress re-adds it after onDetachedFromWindow or a
     * finished run has removed it.
     */
    private val progressListener = ValueAnimator.AnimatorUpdateListener {
        progress = it.animatedValue as Int
        invalidate()
    }
    private var progress: Int = 0

    /**
     * The animator is created on first access with the progress at that moment as its end;
     * setProgress overrides the range, duration and interpolator before each start.
     */
    private val progressAnimator by lazy {
        ValueAnimator.ofInt(
            0,
            progress
        ).apply {
            interpolator = LinearInterpolator()
            duration = DURATION_FULL_PROGRESS
            addUpdateListener(progressListener)
        }
    }
    private var drawProgress = false
    private var drawPlaceholder = false
    private var placeholderProgress = 0

    /**
     * The paints read the color and width fields when first used; in init that happens at the
     * progressWidth assignment, after all property initializers, so the colors are already set.
     */
    private val paintProgress by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProgress
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = progressWidth
        }
    }
    private val paintProgressStroke by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProgressStroke
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = progressWidth
        }
    }
    /**
     * This paint has no round cap, since it only draws a closed ring.
     */
    private val paintProgressBackground by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProgressBackground
            style = Paint.Style.STROKE
            strokeWidth = progressWidth
        }
    }
    private val paintInnerCircle by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorInnerCircle
            style = Paint.Style.FILL
        }
    }

    private val rect = RectF()

    /**
     * Canvas angles run clockwise from 3 o'clock, so 270 degrees is the top.
     */
    private val startProgressAngle = 270f

    var colorProgress: Int = Color.parseColor("#0adbac")
        set(value) {
            field = value
            paintProgress.color = field
            invalidate()
        }

    var colorProgressStroke: Int = Color.WHITE
        set(value) {
            field = value
            paintProgressStroke.color = field
            invalidate()
        }

    var colorProgressBackground: Int = Color.parseColor("#eaeaea")
        set(value) {
            field = value
            paintProgressBackground.color = field
            invalidate()
        }

    var colorInnerCircle: Int = Color.GRAY
        set(value) {
            field = value
            paintInnerCircle.color = field
            invalidate()
        }

    init {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.UpsaleProgress,
                0,
                0
            )
            try {
                progress = typedArray.getInt(R.styleable.UpsaleProgress_upb_progress, 0)
                // The attribute is read as dp; the setter converts it and resizes the paints.
                progressWidth =
                    typedArray.getFloat(R.styleable.UpsaleProgress_upb_progressWidth, 12f)
                colorProgress = typedArray.getColor(
                    R.styleable.UpsaleProgress_upb_colorProgress,
                    Color.parseColor("#0adbac")
                )
                colorProgressStroke =
                    typedArray.getColor(R.styleable.UpsaleProgress_upb_colorProgressStroke, Color.WHITE)
                colorProgressBackground = typedArray.getColor(
                    R.styleable.UpsaleProgress_upb_colorProgressBackground,
                    Color.parseColor("#eaeaea")
                )
                // When attributes are given, a missing color here defaults to white rather than
                // the property's gray.
                colorInnerCircle =
                    typedArray.getColor(R.styleable.UpsaleProgress_upb_colorInnerCircle, Color.WHITE)
            } finally {
                // The recycle call sits in finally so the TypedArray is returned even if a read
                // throws.
                typedArray.recycle()
            }
        }
    }

    private fun drawProgress(canvas: Canvas, progress: Int) {
        // Progress is a percentage: 25 gives 25 * 360 / 100 = 90 degrees, a quarter ring. A value
        // of 100 or more draws a full circle.
        if (progress <= 0) return
        val angle = progress * 360f / 100f
        canvas.drawArc(rect, startProgressAngle, angle, false, paintProgress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Listeners are removed before cancel so that cancelling fires none of their callbacks.
        progressAnimator.removeAllListeners()
        progressAnimator.removeAllUpdateListeners()
        progressAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        // Every draw recomputes the bounds: a 200 px view with a 24 px stroke gives 12..188.
        rect.set(
            progressWidth / 2,
            progressWidth / 2,
            width - progressWidth / 2,
            height - progressWidth / 2
        )
        // The radius is (176 - 24) / 2 = 76, which meets the ring's inner edge (88 - 12).
        canvas.drawCircle(
            width / 2.0f,
            height / 2.0f,
            (rect.bottom - rect.top - progressWidth) / 2,
            paintInnerCircle
        )
        canvas.drawArc(rect, 0f, 360f, false, paintProgressBackground)
        // Live progress takes precedence; the placeholder is drawn only while drawProgress is
        // false.
        when {
            drawProgress -> drawProgress(canvas, progress)
            drawPlaceholder -> drawProgress(canvas, placeholderProgress)
        }
    }

    fun setProgress(value: Int, updateListener: (Int) -> Unit) {
        drawPlaceholder = false
        drawProgress = true

        // Cancelling and clearing first stops a previous caller's callback from receiving values.
        progressAnimator.cancel()
        progressAnimator.removeAllUpdateListeners()

        // Starting from the current progress continues from what is on screen: from 40 to 80 the
        // arc grows by 144 degrees over 1000 ms.
        progressAnimator.setIntValues(progress, value)
        progressAnimator.duration = 1_000
        progressAnimator.interpolator = AppInterpolators.easeOutInterpolator
        progressAnimator.addUpdateListener(progressListener)

        val additionalListener = ValueAnimator.AnimatorUpdateListener {
            updateListener(it.animatedValue as Int)
        }
        progressAnimator.addUpdateListener(additionalListener)
        // After the run, both update listeners are dropped, so the animator stops touching
        // progress and the caller until the next setProgress.
        progressAnimator.doOnEnd {
            progressAnimator.removeUpdateListener(additionalListener)
            progressAnimator.removeUpdateListener(progressListener)
        }
        progressAnimator.start()
    }

    companion object {
        val TAG = "UpsaleProgress"
        /**
         * This duration applies only to the initial configuration; setProgress sets 1000 ms.
         */
        private const val DURATION_FULL_PROGRESS = 500L
    }

}
