/*
 * Draws a round quiz progress indicator: a pulsing filled circle, an inner disc and a background
 * ring. On top it draws either a 90 degree arc that spins without end, or a determinate arc that
 * starts at the top and grows clockwise, with a percentage and an optional second line of text in
 * the middle. Public setters push colours, sizes and texts into lazily built Paint objects and
 * request a redraw, and the init block reads XML attributes through those same setters.
 * setProgress drives a ValueAnimator whose frames write the progress field that onDraw reads; with
 * a spinner running, it first lets the current turn finish, then hands over, and the centre text
 * appears with a scale pop only when the value animation ends. onDetachedFromWindow cancels every
 * animator and strips its listeners, so setProgress, setIndeterminate or setPuls must be called
 * again to animate after reattaching.
 */
package com.peltaza.app.ui.widget.progress

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.peltaza.app.ui.R
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.setScale
import com.peltaza.app.ui.listenForAllSpringsEnd
import com.peltaza.app.ui.spring
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * All drawing geometry comes from width, height and progressWidth; the view's padding is used only
 * in the progressWidth setter.
 */
class CompatQuizProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Holds the constructor's attribute set; the init block reads attributes from the constructor
     * parameter of the same name.
     */
    var attrs: AttributeSet? = attrs

    /**
     * Percent value that onDraw turns into the arc; progressListener writes each animation frame
     * into it. Nothing clamps it, so values outside 0..100 reach drawProgress as they are.
     */
    private var progress = 0

    /**
     * Each assignment treats the value as dp and stores pixels, so reading this property returns
     * pixels: with density 2, setting 12 stores 24, and writing the read value back would store
     * 48. The 36 default stays unconverted until the setter runs.
     */
    var progressWidth = 36f
        set(value) {
            field =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    value,
                    context.resources.displayMetrics
                )
            // Only paintProgress takes the new width here; paintProgressStroke and
            // paintProgressBackground read progressWidth once, when first built.
            paintProgress.strokeWidth = field
            // Padding-aware ring bounds, half a stroke inside so the stroke stays in the view;
            // onDraw sets rect again from progressWidth alone, so this value lasts only until the
            // next draw.
            rect[paddingLeft + field / 2, paddingTop + field / 2, width - paddingRight - field / 2] =
                height - paddingBottom - field / 2
            postInvalidate()
        }

    /**
     * Canvas angles run clockwise from three o'clock, so 270 is twelve o'clock, where the
     * determinate arc begins.
     */
    private val startProgressAngle = 270f
    /**
     * End of one spinner turn, divisor for the remaining-turn duration in setProgress, and the
     * base of the spinner's fixed sweep of 360 − 270 = 90 degrees.
     */
    private val indeterminateEndAngle = 360f
    /**
     * Rotation offset in degrees, 0 to 360, written by indeterminateProgressListener and added to
     * the start angle in onDraw.
     */
    private var indeterminateAngle = 0f

    /**
     * Checked first in onDraw and drawText: while true only the spinning arc is drawn and no text.
     */
    private var isIndeterminate: Boolean = false

    /**
     * With true the rotation restarts from 0 at one turn per 500 ms, repeating without end; with
     * false the spinner just stops.
     */
    fun setIndeterminate(isIndeterminate: Boolean) {
        this.isIndeterminate = isIndeterminate
        // Listeners go before cancel because cancel reports an end to them; this keeps the
        // hand-over listener that setProgress adds from running when the spinner is switched off
        // or restarted.
        indeterminateProgressAnimator.removeAllListeners()
        indeterminateProgressAnimator.cancel()
        // Clearing update listeners keeps a stopped spinner from moving indeterminateAngle; the
        // true branch adds the listener back.
        indeterminateProgressAnimator.removeAllUpdateListeners()
        if (isIndeterminate) {
            // setProgress shortens the range, duration and repeat count for a final turn, so all
            // three are set back here.
            indeterminateProgressAnimator.setFloatValues(0F, indeterminateEndAngle)
            indeterminateProgressAnimator.duration = 500
            indeterminateProgressAnimator.repeatMode = ValueAnimator.RESTART
            indeterminateProgressAnimator.repeatCount = ValueAnimator.INFINITE
            indeterminateProgressAnimator.addUpdateListener(indeterminateProgressListener)
            indeterminateProgressAnimator.start()
        }
    }

    var showProgressText: Boolean = false
        public set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Pulse radius in pixels written by pulsScaleAnimatorListener; 0 hides the pulse.
     */
    private var pulsCircleRadius = 0f

    /**
     * Stays false until the first setProgress call, so before that only the rings and any spinner
     * are drawn.
     */
    private var drawProgress = false

    /**
     * Set by setProgress once the progress animation ends, or at once when the value does not
     * change; onDraw draws the centre text only while it is true.
     */
    private var drawProgressText = false

    /**
     * Adds a border in colorProgressStroke past both ends of the determinate arc; see
     * drawProgress.
     */
    var drawProgressCap = false
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Scale targets for setPressed: 0.8 while pressed, 1 on release.
     */
    private var scaleFactor = 0.8f
    private var normalScale = 1f

    /**
     * When false, setPressed only calls the superclass and the view does not scale.
     */
    private var isSpringAnimationEnabled = true

    //TextSizes
    var textSizeProgressPercentage = 13f
        set(value) {
            // Sizes are taken as sp and stored as pixels, so as with progressWidth the stored
            // value is already scaled and the 13 default stays raw until this runs.
            // updateTextSizes later multiplies the stored pixel value during the pop-in.
            field =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    value,
                    context.resources.displayMetrics
                )
            paintTextProgressPercentage.textSize = field
            postInvalidate()
        }

    var textSizeProgress = 24f
        set(value) {
            // Base size of the progress number; the pop-in scales from this value, so changing it
            // during a pop-in changes the size the pop-in ends on.
            field =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    value,
                    context.resources.displayMetrics
                )
            this.paintTextProgress.textSize = field
            postInvalidate()
        }

    var textSizeProgressPlaceholder = 24f
        set(value) {
            // Sets the placeholder paint, which updateTextSizes does not scale.
            field =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    value,
                    context.resources.displayMetrics
                )
            this.paintTextProgressPlaceholder.textSize = field
            postInvalidate()
        }

    var textSizeSecondary = 28f
        set(value) {
            field =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    value,
                    context.resources.displayMetrics
                )
            this.paintTextSecondary.textSize = field
            postInvalidate()
        }

    //drawing texts
    var textProgress: String = ""
        set(value) {
            field = value
            postInvalidate()
        }
    var textSecondary: String = ""
        set(value) {
            field = value
            postInvalidate()
        }
    var textPercentageSymbol = " %"
        set(value) {
            field = value
            postInvalidate()
        }
    var textProgressPlaceHolder = "?"
        set(value) {
            field = value
            postInvalidate()
        }

    //animators
    private val progressAnimator by lazy {
        // Range starts as 0 to whatever progress held at first access; setProgress always sets new
        // values before starting it.
        ValueAnimator.ofInt(0, progress).apply {
            interpolator = LinearInterpolator()
            duration = 500
            addUpdateListener(progressListener)
        }
    }

    /**
     * Writes every frame into progress and redraws; setProgress removes and re-adds it, so it must
     * be added back before each start.
     */
    private val progressListener = ValueAnimator.AnimatorUpdateListener {
        progress = it.animatedValue as Int
        postInvalidate()
    }

    private val indeterminateProgressAnimator by lazy {
        // Defaults match setIndeterminate(true), which sets them again since setProgress changes
        // them.
        ValueAnimator.ofFloat(0F, 360F).apply {
            duration = 500
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(indeterminateProgressListener)
        }
    }

    /**
     * Shared by the endless spin and the final turn in setProgress; the value is the offset onDraw
     * adds to 270.
     */
    private val indeterminateProgressListener = ValueAnimator.AnimatorUpdateListener {
        indeterminateAngle = it.animatedValue as Float
        postInvalidate()
    }

    /**
     * Runs scale and alpha together; the set's 800 ms duration is applied to both children, so one
     * pulse cycle lasts 800 ms.
     */
    private val pulsAnimatorSet by lazy {
        AnimatorSet().apply {
            duration = 800
            playTogether(pulsScaleAnimator, pulsAlphaAnimator)
        }
    }

    private val pulsScaleAnimator by lazy {
        // The end radius is three quarters of the smaller side, taken at first access and again in
        // onSizeChanged. A 200×160 view gives 120 px; before layout width and height are 0.
        ValueAnimator.ofFloat(0f, min(width, height) * 0.75f).apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            // These control points give the standard ease-in-out cubic curve, so the circle speeds
            // up and then slows near its full size.
            interpolator = PathInterpolator(0.42f, 0f, 0.58f, 1f)
            addUpdateListener(pulsScaleAnimatorListener)
        }
    }

    private val pulsScaleAnimatorListener = ValueAnimator.AnimatorUpdateListener {
        pulsCircleRadius = it.animatedValue as Float
        postInvalidate()
    }

    private val pulsAlphaAnimator by lazy {
        // Alpha rises from 0 to 153 of 255, about 60 percent opacity, and back to 0 in each cycle,
        // so the circle fades in and out as it grows.
        ValueAnimator.ofInt(0, 153, 0).apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = PathInterpolator(0.42f, 0f, 0.58f, 1f)
            addUpdateListener(pulsAlphaAnimatorListener)
        }
    }

    private val pulsAlphaAnimatorListener = ValueAnimator.AnimatorUpdateListener {
        // Sets alpha alone, keeping the paint's RGB.
        paintPulsCircle.alpha = it.animatedValue as Int
        postInvalidate()
    }

    //colors
    var colorProgress = Color.parseColor("#0adbac")
        set(value) {
            field = value
            paintProgress.color = field
            postInvalidate()
        }
    var colorProgressStroke = Color.WHITE
        set(value) {
            field = value
            paintProgressStroke.color = field
            postInvalidate()
        }
    var colorProgressBackground = Color.parseColor("#eaeaea")
        set(value) {
            field = value
            paintProgressBackground.color = field
            postInvalidate()
        }
    /**
     * Gray here, but init reads the XML value with white as its fallback, so a view built with
     * attributes starts white.
     */
    var colorInnerCircle = Color.GRAY
        set(value) {
            field = value
            paintInnerCircle.color = field
            postInvalidate()
        }
    var colorPulsCircle = Color.parseColor("#0ADBAC")
        set(value) {
            field = value
            // Paint.setColor also replaces alpha, so this undoes the 0 alpha the paint gets at
            // creation; the next setPuls call or alpha frame sets it again.
            paintPulsCircle.color = field
            postInvalidate()
        }
    var colorTextProgress = Color.BLACK
        set(value) {
            field = value
            paintTextProgress.color = field
            postInvalidate()
        }
    var colorTextProgressPlaceholder = Color.BLACK
        set(value) {
            field = value
            paintTextProgressPlaceholder.color = field
            postInvalidate()
        }
    var colorTextProgressPercentage = Color.BLACK
        set(value) {
            field = value
            paintTextProgressPercentage.color = field
            postInvalidate()
        }
    var colorTextSecondary = Color.BLACK
        set(value) {
            field = value
            paintTextSecondary.color = field
            postInvalidate()
        }

    //paint
    private val paintProgress by lazy {
        // Paints are lazy and read the current colour and width fields at first use; the setters
        // then push later changes into them. Whichever comes first, a setter or onDraw, creates
        // the paint.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProgress
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = progressWidth
        }
    }

    /**
     * Drawn under the progress arc for the end border; its width is fixed at first use.
     */
    private val paintProgressStroke by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProgressStroke
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = progressWidth
        }
    }

    private val paintProgressBackground by lazy {
        // Butt caps: the background is always a full 360 degree ring, so it has no ends to round.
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

    private val paintPulsCircle by lazy {
        // Starts fully transparent so nothing shows before setPuls runs.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorPulsCircle
            style = Paint.Style.FILL
            alpha = 0
        }
    }

    private val paintTextProgress by lazy {
        // No text paint sets a size here, so until a text size setter or updateTextSizes runs they
        // keep Paint's default size.
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTextProgress
            style = Paint.Style.FILL
            typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
        }
    }

    private val paintTextProgressPlaceholder by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTextProgressPlaceholder
            style = Paint.Style.FILL
            typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
        }
    }

    private val paintTextProgressPercentage by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTextProgressPercentage
            style = Paint.Style.FILL
            typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
        }
    }

    private val paintTextSecondary by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTextSecondary
            style = Paint.Style.FILL
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
    }

    //geom
    private val rect = RectF()
    /**
     * Reused on every draw: getTextBounds overwrites them in drawText, so they hold only the last
     * measured strings.
     */
    private val rectTextPrimary = Rect()
    private val rectTextPrimaryPercentage = Rect()
    private val rectTextSecondary = Rect()

    //Setup
    init {
        // Runs after every property above is set up, since the setters it calls reach the lazy
        // paints and listeners; above them those delegates would not exist yet.
        attrs?.let {
            context.theme.obtainStyledAttributes(it, R.styleable.CompatQuizProgressBar, 0, 0)
                .apply {
                    try {
                        // Stored directly, so the first setProgress animates from this value; no
                        // arc shows until then because drawProgress is false.
                        progress = getInt(R.styleable.CompatQuizProgressBar_cqpb_progress, 0)

                        // Plain floats read through the setters, which treat them as dp and sp: a
                        // width of 12 on a density-2 screen becomes 24 px.
                        progressWidth =
                            getFloat(R.styleable.CompatQuizProgressBar_cpqb_progress_width, 12f)
                        textSizeProgress =
                            getFloat(R.styleable.CompatQuizProgressBar_cpqb_progress_text_size, 28f)
                        textSizeProgressPercentage = getFloat(
                            R.styleable.CompatQuizProgressBar_cpqb_progress_percentage_text_size,
                            16f
                        )
                        textSizeSecondary = getFloat(
                            R.styleable.CompatQuizProgressBar_cpqb_progress_secondary_text_size,
                            12f
                        )
                        textSizeProgressPlaceholder = getFloat(
                            R.styleable.CompatQuizProgressBar_cpqb_progress_placeholder_text_size,
                            28f
                        )

                        // Absent string attributes leave the defaults as they are.
                        getString(R.styleable.CompatQuizProgressBar_cpqb_progress_text)?.let {
                            textProgress = it
                        }

                        getString(R.styleable.CompatQuizProgressBar_cpqb_progress_secondary_text)?.let {
                            textSecondary = it
                        }

                        getString(R.styleable.CompatQuizProgressBar_cpqb_progress_percentage_text)?.let {
                            textPercentageSymbol = it
                        }

                        getString(R.styleable.CompatQuizProgressBar_cpqb_progress_placeholder_text)?.let {
                            textProgressPlaceHolder = it
                        }

                        showProgressText =
                            getBoolean(R.styleable.CompatQuizProgressBar_cpqb_is_progress_text_visible, false)

                        // Assigns the flag without calling setIndeterminate, so the 90 degree arc
                        // is drawn still at angle 0 until setIndeterminate(true) starts it.
                        isIndeterminate =
                            getBoolean(R.styleable.CompatQuizProgressBar_cpqb_indeterminate, false)

                        colorProgress =
                            getColor(
                                R.styleable.CompatQuizProgressBar_cpqb_progress_color,
                                Color.parseColor("#0adbac")
                            )

                        colorProgressStroke = getColor(
                            R.styleable.CompatQuizProgressBar_cpqb_progress_stroke_color,
                            Color.WHITE
                        )

                        colorProgressBackground =
                            getColor(
                                R.styleable.CompatQuizProgressBar_cpqb_progress_background_color,
                                Color.parseColor("#eaeaea")
                            )
                        colorInnerCircle = getColor(
                            R.styleable.CompatQuizProgressBar_cpqb_inner_circle_color,
                            Color.WHITE
                        )

                        colorPulsCircle =
                            getColor(
                                R.styleable.CompatQuizProgressBar_cpqb_puls_circle_color,
                                Color.parseColor("#0ADBAC")
                            )
                        colorTextProgress =
                            getColor(
                                R.styleable.CompatQuizProgressBar_cpqb_progress_text_color,
                                Color.BLACK
                            )
                        colorTextProgressPercentage =
                            getColor(
                                R.styleable.CompatQuizProgressBar_cpqb_progress_percentage_text_color,
                                Color.BLACK
                            )
                        colorTextSecondary = getColor(
                            R.styleable.CompatQuizProgressBar_cpqb_progress_secondary_text_color,
                            Color.BLACK
                        )

                        colorTextProgressPlaceholder = getColor(
                            R.styleable.CompatQuizProgressBar_cpqb_progress_placeholder_text_color,
                            Color.BLACK
                        )

                        drawProgressCap =
                            getBoolean(R.styleable.CompatQuizProgressBar_cpqb_progress_cap, false)

                        isSpringAnimationEnabled =
                            getBoolean(R.styleable.CompatQuizProgressBar_cpqb_is_spring_animation_enabled, true)
                    } finally {
                        // The TypedArray is recycled even if reading throws.
                        recycle()
                    }
                }
        }
    }

    companion object {
        /**
         * Scales the three text sizes by the animated fraction. The OvershootInterpolator used by
         * setProgress takes the fraction past 1 before it settles at 1, so the text grows from
         * nothing, briefly exceeds its size and ends exactly at the stored pixel sizes.
         */
        fun updateTextSizes(progressBar: CompatQuizProgressBar, animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            progressBar.paintTextProgress.textSize = progressBar.textSizeProgress * value
            progressBar.paintTextProgressPercentage.textSize = progressBar.textSizeProgressPercentage * value
            progressBar.paintTextSecondary.textSize = progressBar.textSizeSecondary * value
            progressBar.postInvalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 300×400 view gets an end radius of 225 px.
        pulsScaleAnimator.setFloatValues(0f, min(w, h) * 0.75f)
    }

    /**
     * Layers in order: pulse circle, inner disc, background ring, then either the spinner or the
     * text and determinate arc; later layers cover earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        // Bounds sit half a stroke inside the view edges so the whole stroke is visible: a 200×200
        // view with a 24 px width gets 12..188 on both axes.
        rect[progressWidth / 2, progressWidth / 2, width - progressWidth / 2] =
            height - progressWidth / 2
        val x: Float = width / 2f
        val y: Float = height / 2f

        // Radius of the inner disc, taken from height only: 188 − 12 − 24 = 152, halved to 76,
        // which is the ring's centre radius 88 less half the stroke.
        val r: Float = (rect.bottom - rect.top - progressWidth) / 2

        //draw puls circle
        canvas.drawCircle(x, y, pulsCircleRadius, paintPulsCircle)

        //draw inner circle
        canvas.drawCircle(x, y, r, paintInnerCircle)

        //draw background circle
        canvas.drawArc(rect, 0f, 360f, false, paintProgressBackground)

        // The spinner is a fixed 90 degree arc whose start moves from 270 by indeterminateAngle;
        // at angle 90 it runs from three o'clock to six o'clock.
        if (isIndeterminate) {
            canvas.drawArc(
                rect,
                startProgressAngle + indeterminateAngle,
                indeterminateEndAngle - startProgressAngle,
                false,
                paintProgress
            )
        } else if (drawProgress) {
            if (drawProgressText) {
                // Progress goes in as plain digits; textSecondary decides inside drawText between
                // one and two lines.
                drawText(
                    canvas,
                    progress.toString(),
                    textPercentageSymbol,
                    textSecondary,
                    paintTextProgress,
                    paintTextProgressPercentage,
                    paintTextSecondary
                )
            }
            drawProgress(canvas, progress)
        }
    }

    /**
     * Converts percent to degrees by ×3.6: 25 gives 90, 100 a full ring. Canvas draws the whole
     * oval for a sweep of 360 or more, so values above 100 look like 100; 0 or less draws nothing.
     */
    fun drawProgress(canvas: Canvas, progress: Int) {
        if (progress > 0) {

            val sweepAngle: Float = (progress * 360f).div(100f)

            // The border arc starts 2 degrees earlier and runs 4 degrees longer, so with round
            // caps a 2 degree band of stroke colour shows past each end of the main arc.
            if (drawProgressCap) {
                canvas.drawArc(
                    rect,
                    startProgressAngle - 2f,
                    sweepAngle + 4f,
                    false,
                    paintProgressStroke
                )
            }
            canvas.drawArc(rect, startProgressAngle, sweepAngle, false, paintProgress)
        }
    }

    /**
     * Draws the centre text unless the spinner is on; nothing is drawn when the primary text is
     * null or empty.
     */
    fun drawText(
        canvas: Canvas,
        textPrimaryValue: String?,
        textPrimaryPercentage: String,
        textSecondaryValue: String?,
        paintTextPrimary: TextPaint,
        paintTextPercentage: TextPaint,
        paintTextSecondary: TextPaint
    ) {
        if (isIndeterminate) return

        // One line: the number and symbol together are centred horizontally and vertically.
        if (!textPrimaryValue.isNullOrEmpty() && (textSecondaryValue.isNullOrEmpty())) {
            paintTextPrimary.getTextBounds(
                textPrimaryValue,
                0,
                textPrimaryValue.length,
                rectTextPrimary
            )

            paintTextPercentage.getTextBounds(
                textPrimaryPercentage,
                0,
                textPrimaryPercentage.length,
                rectTextPrimaryPercentage
            )

            val paintDescentPrimary = paintTextPrimary.descent()
            val textAscentPlusDescentPrimary =
                paintDescentPrimary + paintTextPrimary.ascent()

            // x shifts left by half of each width so the joined run is centred: canvas width 200,
            // number 40 wide and symbol 20 wide give x = 100 − 20 − 10 = 70, and the symbol starts
            // at 110.
            val primaryPos =
                (canvas.width / 2f) - rectTextPrimary.width() / 2f - (rectTextPrimaryPercentage.width() / 2)

            // Ascent is negative and descent positive, so ascent −40 and descent 10 sum to −30 and
            // the baseline lands at height/2 + 15, centring the glyph box. height/2 here is
            // integer division.
            val primaryTextViewYPosition =
                canvas.height / 2 - textAscentPlusDescentPrimary / 2

            canvas.drawText(
                textPrimaryValue,
                primaryPos,
                primaryTextViewYPosition,
                paintTextPrimary
            )

            // The symbol starts at the number's measured bounds width, not its advance width.
            canvas.drawText(
                textPrimaryPercentage,
                primaryPos + rectTextPrimary.width(),
                primaryTextViewYPosition,
                paintTextPercentage
            )

        } else if (!textPrimaryValue.isNullOrEmpty() && !textSecondaryValue.isNullOrEmpty()) {

            // Two lines: all three strings are measured, and the number's baseline is lifted to
            // make room for the secondary line below it.
            paintTextPrimary.getTextBounds(
                textPrimaryValue,
                0,
                textPrimaryValue.length,
                rectTextPrimary
            )

            paintTextPercentage.getTextBounds(
                textPrimaryPercentage,
                0,
                textPrimaryPercentage.length,
                rectTextPrimaryPercentage
            )

            paintTextSecondary.getTextBounds(
                textSecondaryValue,
                0,
                textSecondaryValue.length,
                rectTextSecondary
            )

            val paintDescentPrimary = paintTextPrimary.descent()
            val textAscentPlusDescentPrimary =
                paintDescentPrimary + paintTextPrimary.ascent()

            val paintDescentSecondary = paintTextSecondary.descent()
            val textAscentPlusDescentSecondary =
                paintDescentSecondary + paintTextSecondary.ascent()

            val primaryTextViewXPosition =
                (canvas.width / 2f) - rectTextPrimary.width() / 2f - (rectTextPrimaryPercentage.width() / 2)

            // Same centring as one line, offset by half the secondary ascent plus descent: primary
            // −30 and secondary −12 give height/2 − (−15 + 6) = height/2 + 9, six pixels higher
            // than the one-line baseline.
            val primaryTextViewYPosition =
                canvas.height.div(2) - (textAscentPlusDescentPrimary / 2f - textAscentPlusDescentSecondary / 2f)

            canvas.drawText(
                textPrimaryValue,
                primaryTextViewXPosition,
                primaryTextViewYPosition,
                paintTextPrimary
            )

            canvas.drawText(
                textPrimaryPercentage,
                primaryTextViewXPosition + rectTextPrimary.width(),
                primaryTextViewYPosition,
                paintTextPercentage
            )

            // The secondary line is centred on its own width.
            val secondaryTextViewXPosition =
                (canvas.width / 2f) - rectTextSecondary.width() / 2f

            // Below the primary baseline by the secondary bounds height, half the secondary
            // ascent-plus-descent and the descent of paintTextProgress, not the paintTextPrimary
            // parameter: 14, −12 and 10 give primary y + 14 − 6 + 10 = primary y + 18.
            val secondaryTextViewYPosition =
                primaryTextViewYPosition + rectTextSecondary.height() + (paintDescentSecondary + paintTextSecondary.ascent()) / 2f + paintTextProgress.descent()

            canvas.drawText(
                textSecondaryValue,
                secondaryTextViewXPosition,
                secondaryTextViewYPosition,
                paintTextSecondary
            )
        }
    }

    /**
     * Cancels every animator and strips its listeners first, so the end callbacks added in
     * setProgress do not run and start new animations. Lazy animators that never ran are created
     * here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressAnimator.apply {
            removeAllListeners()
            removeAllUpdateListeners()
            cancel()
        }

        indeterminateProgressAnimator.apply {
            removeAllListeners()
            removeAllUpdateListeners()
            cancel()
        }

        // Children lose their end listeners here and their update listeners below, so
        // setPuls(true) is needed to pulse again.
        pulsAnimatorSet.apply {
            childAnimations.forEach {
                it.removeAllListeners()
                it.cancel()
            }
            removeAllListeners()
            cancel()
        }

        pulsScaleAnimator.apply {
            removeAllListeners()
            removeAllUpdateListeners()
            cancel()
        }

        pulsAlphaAnimator.apply {
            removeAllListeners()
            removeAllUpdateListeners()
            cancel()
        }
    }

    /**
     * Without a spinner it animates straight from the current value in 500 ms; with one, it first
     * finishes the current turn, then animates from where the spinner's arc ends. The centre text
     * stays hidden until the value animation ends.
     */
    fun setProgress(destinationProgress: Int) {
        drawProgressText = false
        drawProgress = true
        // Listeners go before cancel so an earlier call's end listener, which would show the text
        // and start a pop-in, does not fire.
        progressAnimator.removeAllListeners()
        progressAnimator.cancel()
        progressAnimator.removeAllUpdateListeners()
        if (isIndeterminate) {
            indeterminateProgressAnimator.setFloatValues(
                indeterminateAngle,
                indeterminateEndAngle
            )
            // The duration is 500 × (360 − angle) / 360 ms: 90° gives 375 ms and 180° gives 250 ms.
            // At angle 0 a full turn remains and the duration is 500.
            indeterminateProgressAnimator.duration =
                (500 * (indeterminateEndAngle - indeterminateAngle) / indeterminateEndAngle).toLong()
            // One run without repeat, so onAnimationEnd fires when the turn reaches 360.
            indeterminateProgressAnimator.repeatCount = 0
            indeterminateProgressAnimator.addUpdateListener(indeterminateProgressListener)
            // Drops any older hand-over listener so only this call's destination is used.
            indeterminateProgressAnimator.removeAllListeners()
            indeterminateProgressAnimator.addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The spinner stops at 360, so the start is (360 − 270) × 100 / 360 = 25: the
                    // spinner's end at three o'clock is a quarter of the ring from the top, and
                    // the determinate arc takes over there.
                    progressAnimator.setIntValues(
                        (((indeterminateAngle - startProgressAngle) * 100) / 360).roundToInt(),
                        destinationProgress
                    )
                    // Compares with the progress field, which still holds the value from before
                    // the spinner, not the 25 the animation starts from.
                    if (progress != destinationProgress) {
                        progressAnimator.addListener(object : AbstractImplAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator) {
                                drawProgressText = true
                                // Pop-in: a 300 ms fraction from 0 to 1 with slight overshoot
                                // feeds updateTextSizes.
                                ValueAnimator.ofFloat(0f, 1f).apply {
                                    duration = 300
                                    interpolator = OvershootInterpolator(1.1F)
                                    addUpdateListener { updateTextSizes(this@CompatQuizProgressBar, it) }
                                    start()
                                }
                            }
                        })
                    } else {
                        drawProgressText = true
                    }
                    progressAnimator.addUpdateListener(progressListener)
                    progressAnimator.start()
                    // Clears the spinner flag and listeners, including this one, so onDraw
                    // switches to the determinate arc.
                    setIndeterminate(false)
                }
            })
            indeterminateProgressAnimator.start()
        } else {
            // Stops any spinner first; its listeners go too, so an earlier hand-over listener
            // cannot start later.
            setIndeterminate(false)
            progressAnimator.setIntValues(progress, destinationProgress)
            progressAnimator.addUpdateListener(progressListener)
            // An equal value gets no end listener; the text shows at once at whatever sizes the
            // paints already have.
            if (progress != destinationProgress) {
                progressAnimator.addListener(object : AbstractImplAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        drawProgressText = true
                        ValueAnimator.ofFloat(0f, 1f).apply {
                            duration = 300
                            interpolator = OvershootInterpolator(1.1F)
                            addUpdateListener { updateTextSizes(this@CompatQuizProgressBar, it) }
                            start()
                        }
                    }
                })
            } else {
                drawProgressText = true
            }
            progressAnimator.start()
        }
    }

    /**
     * Resets the pulse to hidden and stops it, then with true restarts it. Update listeners are
     * removed while off so stray frames cannot move the radius or alpha, and are added back before
     * starting.
     */
    fun setPuls(pulsEnabled: Boolean) {
        pulsCircleRadius = 0f
        paintPulsCircle.alpha = 0
        pulsAnimatorSet.apply {
            childAnimations.forEach { it.cancel() }
            cancel()
        }
        pulsScaleAnimator.removeAllUpdateListeners()
        pulsAlphaAnimator.removeAllUpdateListeners()
        if (pulsEnabled) {
            pulsScaleAnimator.addUpdateListener(pulsScaleAnimatorListener)
            pulsAlphaAnimator.addUpdateListener(pulsAlphaAnimatorListener)
            pulsAnimatorSet.start()
        }
        // Redraws so the reset radius of 0 hides the circle at once when turning off.
        postInvalidate()
    }

    /**
     * Springs the view to 0.8 scale on press and back to 1 on release on both axes, with very low
     * stiffness and medium bouncy damping.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (!isSpringAnimationEnabled) return

        val newScale = if (pressed) scaleFactor else normalScale

        val scaleXAnim = spring(
            DynamicAnimation.SCALE_X,
            SpringForce.STIFFNESS_VERY_LOW,
            SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
        )
        val scaleYAnim = spring(
            DynamicAnimation.SCALE_Y,
            SpringForce.STIFFNESS_VERY_LOW,
            SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
        )

        // The block passed here with both springs calls setScale(newScale); listenForAllSpringsEnd
        // decides when it runs.
        listenForAllSpringsEnd({ setScale(newScale) }, scaleXAnim, scaleYAnim)

        // animateToFinalPosition updates the target of a spring already running instead of
        // restarting it, so a quick press and release turns back from the current scale.
        scaleXAnim.animateToFinalPosition(newScale)
        scaleYAnim.animateToFinalPosition(newScale)
    }
}
