/*
 * Draws a square control: a filled circle in bgColor, topped by either an icon drawable inset from
 * the edges or, when emoji is set, that emoji centred in the circle. The init block reads styled
 * attributes once, then sets up the paints. Drawing inputs are applied through property setters
 * and the tint or font helpers. Each of these calls postInvalidate, so the next onDraw picks up
 * the change. onMeasure makes the view square, so width and height match whenever onDraw uses
 * them.
 */
package com.peltaza.app.incoming_likes.presentation.widjet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.PathInterpolator
import androidx.annotation.ColorInt
import com.peltaza.app.R
import com.peltaza.app.ui.anko.font
import kotlin.math.min
import kotlin.math.roundToInt

class LikeCounterView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var counterValue: Long = 0L
    private val backgroundPath: Path = Path()
    private val backgroundPaint: Paint = Paint()
    private val textPaint: TextPaint = TextPaint()
    private val emojiPaint: TextPaint = TextPaint().apply {
        textAlign = Paint.Align.CENTER
        style = Paint.Style.FILL
        color = Color.WHITE
        isAntiAlias = true
        textSize = 24f * context.resources.displayMetrics.density
    }
    /**
     * The setter keeps backgroundPaint in step with the colour, so onDraw never has to read
     * bgColor.
     */
    var bgColor: Int = Color.GRAY
        set(value) {
            field = value
            backgroundPaint.color = value
            postInvalidate()
        }
    var iconDrawable: Drawable? = null
        set(value) {
            field = value
            postInvalidate()
        }
    private var iconScaleAnimationValue: Float = 1f
    /**
     * Any non-null value, even an empty string, replaces the icon in onDraw.
     */
    var emoji: String? = null
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Example: measured 100x100 with a scale of 1 gives 100 / 2.5 = 40 pixels.
     */
    private val iconSide
        get() = min(measuredWidth, measuredHeight) / 2.5f * iconScaleAnimationValue

    private val viewSide
        get() = min(measuredWidth, measuredHeight).toFloat()

    private val bgRect = Rect()
    private val fgRect = Rect()
    private val interpolator = PathInterpolator(.25f, .1f, .25f, .1f)

    init {
        val defaultLikeCounterTextSize = 12f
        var textSize = defaultLikeCounterTextSize
        with(
            context.obtainStyledAttributes(
                attrs, R.styleable.LikeCounterView, defStyleAttr, 0
            )
        ) {
            // Indices into R.styleable.LikeCounterView
            try {
                // The bgColor setter runs here and already colours backgroundPaint. The
                // backgroundPaint setup after this block sets the same colour again.
                bgColor = getColor(0, Color.GRAY)
                iconDrawable = getDrawable(3)
                // getDimension returns pixels. When the attribute is absent, the fallback of 12 is
                // also taken as raw pixels, because setTextSize (which converts from sp) is not
                // used here.
                textSize = getDimension(
                    2,
                    defaultLikeCounterTextSize
                )
                val textFont = getResourceId(1, -1)
                if (textFont != -1) {
                    setTextFont(textFont)
                }
                val textColor = getColor(4, Color.WHITE)
                // This colour tints the icon, not textPaint. Plain white leaves the drawable
                // untinted, and because iconDrawable was read just above, a tint here does reach
                // it.
                if (textColor != Color.WHITE) {
                    setIconDrawableTint(textColor)
                }
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                recycle()
            }
        }

        backgroundPaint.style = Paint.Style.FILL_AND_STROKE
        backgroundPaint.color = bgColor
        backgroundPaint.isAntiAlias = true

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.color = Color.WHITE
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize

        Paint().apply {
            color = Color.GREEN
        }
    }

    private fun setCountInternal(count: Long) {
        counterValue = count
    }

    private fun setTextFont(resourceId: Int) {
        textPaint.typeface = font(resourceId)
        postInvalidate()
    }

    private fun setTextSize(size: Float) {
        textPaint.textSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                size,
                context.resources.displayMetrics
            )
        postInvalidate()
    }

    val currentCount: Long
        get() = counterValue

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return

        backgroundPath.reset()
        // The circle is centred in the view with radius half the shorter side, so it touches the
        // edges of the square.
        backgroundPath.addCircle(
            width.toFloat() / 2,
            height.toFloat() / 2,
            viewSide / 2, Path.Direction.CW
        )
        canvas.drawPath(backgroundPath, backgroundPaint)

        if (emoji == null) {
            // The icon is inset by m on every side. Example: width 100, iconSide 40 gives (100 -
            // 40) / 3.5 = 17.1, rounded to 17, so the bounds run from 17 to 83.
            val m = ((width - iconSide) / 3.5).roundToInt()
            iconDrawable?.setBounds(m + 0, m + 0, width - m, height - m)
            iconDrawable?.draw(canvas)
        } else {
            // ascent is negative, so subtracting the mean of ascent and descent lowers the
            // baseline until the glyph's middle sits on the vertical centre.
            canvas.drawText(
                emoji ?: "", canvas.width / 2f, canvas.height / 2f -
                        ((emojiPaint.fontMetrics.descent + emojiPaint.fontMetrics.ascent) / 2),
                emojiPaint
            )
        }
    }

    /**
     * The spec mode is ignored: the view always takes the smaller of the two offered sizes.
     * WRAP_CONTENT therefore fills the space offered, and an UNSPECIFIED spec can yield 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val size = min(widthSize, heightSize)
        setMeasuredDimension(size, size)
    }

    /**
     * This does nothing while iconDrawable is null, so the drawable must be assigned before
     * tinting.
     */
    fun setIconDrawableTint(@ColorInt color: Int) {
        iconDrawable?.apply {
            setTint(color)
            postInvalidate()
        }
    }

    fun setTextColor(@ColorInt color: Int) {
        textPaint.color = color
        postInvalidate()
    }
}
