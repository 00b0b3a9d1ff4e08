/*
 * Draws a half-circle progress gauge: a grey track arc over the top half, a coloured arc whose
 * sweep is proportional to a 0–100 value, and optional "N%" text. Assigning progress does not
 * redraw at once. It starts a linear ValueAnimator from the value on screen to the new target, and
 * each frame stores the animated value and requests a redraw, so onDraw always paints the animated
 * value. onMeasure sets the stroke width, the arc bounds and, if enabled, the text size from the
 * measured size, and onDraw draws into those bounds. The init block reads the styled attributes
 * for colours, text, starting progress and font.
 */
package com.peltaza.app.ui.widget.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.FontRes
import com.peltaza.app.ui.R
import com.peltaza.app.ui.anko.font
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ArcProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {


    /**
     * Stroke width in pixels; 10 only lasts until the first onMeasure, which replaces it with the
     * larger side divided by 19.
     */
    var progressStokeWidth = 10f

    private var progressPaint: Paint = Paint()
    private var progressBackgroundPaint: Paint = Paint()
    private var textPaint: TextPaint = TextPaint()
    private val progressTextBounds: Rect = Rect()
    private val progressBounds = RectF()

    /**
     * Target progress; values above 100 are clamped to 100, while negative values are kept as
     * given.
     */
    private var internalProgress: Int = 0
        set(value) {
            field = if (value > 100) 100 else value
        }

    /**
     * Value shown on screen, moved by the animator frame by frame toward internalProgress.
     */
    private var animatedProgressValue: Int = 0
        set(value) {
            field = if (value > 100) 100 else value
        }

    /**
     * Indicador si aplica el cambio de tamaño del text
     */
    var dynamicTextSizeEnabled: Boolean = false
        set(value) {
            field = value

            if (value) {
                // The measured size is 0 before the first measure, so this gives a text size of 0
                // until onMeasure applies the size again.
                applyDynamicTextSize()
            }

            this.postInvalidate()
        }

    /**
     * Colocando esta variable en 0 no se detecta si el progreso es menor a este valor
     */
    var progressThreshold: Int = 0
        set(value) {
            field = value
            this.postInvalidate()
        }

    /**
     * Color de la barra del progreso
     */
    var progressColor: Int = Color.GREEN
        set(value) {
            field = value
            this.postInvalidate()
        }

    /**
     * Color de la barra del progreso si es menor a [progressThreshold]
     */
    var progressThresholdColor: Int = Color.GREEN
        set(value) {
            field = value
            this.postInvalidate()
        }

    /**
     * Color del background de la barra del progreso
     */
    var progressBackgroundColor: Int = Color.GRAY
        set(value) {
            field = value
            this.postInvalidate()
        }

    /**
     * Color del text dibujado
     */
    var progressTextColor: Int = Color.BLACK
        set(value) {
            field = value
            this.postInvalidate()
        }


    /**
     * Indicador si se dibuja el progreso como texto
     */
    var drawProgressText: Boolean = true
        set(value) {
            field = value
            this.postInvalidate()
        }


    /**
     * The getter returns the target, not the value currently drawn.
     */
    var progress: Int
        get() = internalProgress
        set(value) {
            // Duration is 20 ms per step of the jump between targets, e.g. 30 to 80 is 50 steps
            // and 1000 ms; setting the same value again gives a duration of 0.
            val mulitplierProgress = (abs(internalProgress - value))
            val newDuration = (mulitplierProgress * 20).toLong()

            internalProgress = value

            progressAnimator.duration = newDuration
            // Starting from the displayed value lets an interrupted animation carry on from what
            // is on screen instead of jumping back.
            progressAnimator.setIntValues(animatedProgressValue, internalProgress)
            progressAnimator.start()
        }

    private val progressAnimator = ValueAnimator.ofInt().apply {
        // Only a starting value; every progress assignment replaces it.
        duration = 2000
        interpolator = LinearInterpolator()

        addUpdateListener {
            // Goes through the clamping setter, then redraws.
            animatedProgressValue = it.animatedValue as Int
            postInvalidate()
        }
    }


    private fun setTextFont(@FontRes fontId: Int) {
        textPaint.typeface = font(fontId)
        this.postInvalidate()
    }

    private fun setTextSize(textSizeValue: Float) {
        // Turning dynamic sizing off stops onMeasure from overwriting the explicit size.
        dynamicTextSizeEnabled = false
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeValue, context.resources.displayMetrics)
        this.postInvalidate()
    }

    fun applyDynamicTextSize() {
        // Half of the shorter measured side, e.g. 200x120 gives 60 px.
        textPaint.textSize = min(measuredWidth, measuredHeight) / 2f
    }

    init {

        val attrsArray = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar, 0, 0)

        val textSize: Float
        @FontRes
        val textFontId: Int

        try {
            drawProgressText = attrsArray.getBoolean(R.styleable.ArcProgressBar_drawText, true)
            // Assigned to the backing property so no animation runs at startup; the displayed
            // value is matched on the next step.
            internalProgress = attrsArray.getInteger(R.styleable.ArcProgressBar_progress, 0)

            animatedProgressValue = internalProgress

            progressThreshold = attrsArray.getInteger(R.styleable.ArcProgressBar_progressThreshold, 0)

            progressColor = attrsArray.getColor(R.styleable.ArcProgressBar_progressColor, Color.GREEN)
            progressThresholdColor = attrsArray.getColor(R.styleable.ArcProgressBar_color_progress_threshold, Color.GREEN)
            progressBackgroundColor = attrsArray.getColor(R.styleable.ArcProgressBar_progressBackgroundColor, Color.GRAY)

            progressTextColor = attrsArray.getColor(R.styleable.ArcProgressBar_progressTextColor, Color.BLACK)
            // getDimension already returns pixels; the 48 default is used as pixels with no sp
            // conversion.
            textSize = attrsArray.getDimension(R.styleable.ArcProgressBar_progressTextSize, 48f)

            // Any size the setter applies here is overwritten at the textSize assignment below;
            // onMeasure applies the dynamic size later.
            dynamicTextSizeEnabled = attrsArray.getBoolean(R.styleable.ArcProgressBar_progressTextDynamicSize, false)

            textFontId = attrsArray.getResourceId(R.styleable.ArcProgressBar_progressTextFont, -1)
        } finally {
            attrsArray.recycle()
        }


        // onDraw picks progressPaint's colour again on every draw; the background and text paints
        // take their colours only here.
        progressPaint.color = progressColor
        progressPaint.isAntiAlias = true
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = progressStokeWidth


        progressBackgroundPaint.color = progressBackgroundColor
        progressBackgroundPaint.isAntiAlias = true
        progressBackgroundPaint.strokeCap = Paint.Cap.ROUND
        progressBackgroundPaint.style = Paint.Style.STROKE
        progressBackgroundPaint.strokeWidth = progressStokeWidth

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.color = progressTextColor
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize

        // -1 means no custom font was given
        if (textFontId != -1) {
            setTextFont(textFontId)
        }
    }


    public override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            // A start of 180 degrees with a sweep of 180 traces the top half of the oval,
            // clockwise from left to right.
            drawArc(progressBounds, 180f, 180f, false, progressBackgroundPaint)

            // The threshold colour is used only when the target is below a non-zero threshold and
            // the shown value has reached it. E.g. threshold 30, animating from 60 down to 20:
            // normal colour until the display reaches 30, threshold colour after.
            if (progressThreshold != 0 && internalProgress < progressThreshold) {
                if (animatedProgressValue <= progressThreshold) {
                    progressPaint.color = progressThresholdColor
                } else {
                    progressPaint.color = progressColor
                }
            } else {
                progressPaint.color = progressColor
            }

            // E.g. 25 gives a sweep of 45 degrees, and 100 fills the track.
            val sweepAngle = (180f * animatedProgressValue) / 100f

            drawArc(progressBounds, 180f, sweepAngle, false, progressPaint)

            if (drawProgressText) {
                val text = "$animatedProgressValue%"

                textPaint.getTextBounds(text, 0, text.length, progressTextBounds)

                // The baseline sits one text height below the vertical centre, so the text hangs
                // just under the middle.
                drawText(text,
                    (measuredWidth / 2f),
                    (measuredHeight / 2f) + progressTextBounds.height(),
                    textPaint)
            }
        }
    }


    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (dynamicTextSizeEnabled) {
            applyDynamicTextSize()
        }

        progressStokeWidth = max(measuredWidth, measuredHeight) / 19f

        if (progressStokeWidth <= 0) {
            // A zero measured size would give a stroke of 0, so the default width is used instead.
            progressStokeWidth = 10f
        }

        progressPaint.strokeWidth = progressStokeWidth
        progressBackgroundPaint.strokeWidth = progressStokeWidth

        // Using the width as the oval height keeps the bounds square. E.g. 200x120 gives a
        // stroke of about 10.5 and bounds from about 5.3 to 194.7 on both axes.
        val circleSize = measuredWidth

        // A stroke is centred on its path, so insetting by half the stroke keeps the whole stroke
        // inside the view.
        progressBounds.set(progressStokeWidth / 2f,
            progressStokeWidth / 2f,
            measuredWidth - (progressStokeWidth / 2f),
            circleSize - (progressStokeWidth / 2f)
        )

    }
}
