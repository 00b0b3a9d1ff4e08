/*
 * Draws the span's text centered in white bold 14sp over a rounded rectangle filled with a
 * two-color horizontal gradient. getSize reserves the width that draw then covers with the
 * background. draw takes the rectangle's height from the line's font metrics plus vertical
 * padding.
 */
package com.peltaza.app.finder.guaranteedlikes

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import android.util.TypedValue

import com.peltaza.app.ui.dpToPx

class GuaranteedLikesPremiumBackgroundSpan(
    context: Context

) : ReplacementSpan() {

    /**
     * This padding is added above the ascent and below the descent, so the background can reach
     * past the glyphs.
     */
    val verticalPadding = context.dpToPx(2f)
    val radius = context.dpToPx(2f).toFloat()
    val textPaint =
        TextPaint().apply {
            color = Color.WHITE
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics
            )
            textAlign = Paint.Align.CENTER
            style = Paint.Style.FILL
            isAntiAlias = true
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
        }
    val backRoundPaint =
        Paint()

    /**
     * Width is measured with the paint that is passed in, which is the same paint draw measures
     * with, so the background fills the reserved space. fm is not changed, so the line height
     * comes from the surrounding text.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text.subSequence(start, end).toString()).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        paint.apply {
            val textLength = measureText(text.subSequence(start, end).toString())
            // Both edges are offset from the line top by fontMetrics.top. For example, top=0,
            // fm.top=-32, ascent=-30 and descent=8 give topOfText 2 and bottomOfText 40, so with
            // 2px padding the rectangle spans 0 to 42.
            val bottomOfText = top + fontMetrics.descent - fontMetrics.top
            val topOfText = top + fontMetrics.ascent - fontMetrics.top
            val backgroundLeft = x
            val backgroundRight = x + textLength
            val backgroundTop = topOfText - verticalPadding
            val backgroundBottom = bottomOfText + verticalPadding
            val textCenter = x + (textLength / 2)
            val backRect =
                RectF(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom)
            backRoundPaint.apply {
                // The gradient is rebuilt on each draw because its endpoints follow x. With stops
                // at 0.3 and 0.8 and CLAMP, the first color fills the left 30% of the width and
                // the second fills the right 20%.
                val shader =
                    LinearGradient(
                        backgroundLeft,
                        0f,
                        backgroundRight,
                        0f,
                        intArrayOf(
                            Color.parseColor("#fd2275"),
                            Color.parseColor("#ff8b0d")
                        ),
                        floatArrayOf(0.3f, 0.8f),
                        Shader.TileMode.CLAMP
                    )
                this.shader = shader
            }
            // The background is drawn first so the text is painted over it.
            canvas.drawRoundRect(backRect, radius, radius, backRoundPaint)
            // textPaint is center-aligned, so textCenter gives the horizontal middle, and y is the
            // baseline passed in by the layout.
            canvas.drawText(
                text,
                start,
                end,
                textCenter.toFloat(),
                y.toFloat(),
                textPaint
            )
        }
    }
}
