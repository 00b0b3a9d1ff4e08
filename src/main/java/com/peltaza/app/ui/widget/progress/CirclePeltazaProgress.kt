/*
 * Draws a circle that fills from the bottom up as progress rises, with prefix + progress + suffix
 * text centred on it. onDraw turns progress/max into a fill height, uses acos to find the
 * half-angle of the chord at that height, and draws two arcs. The unfinished arc takes the rest of
 * the outline, and the finished arc is drawn on a canvas turned 180 degrees so it sits on the
 * bottom. The paint keeps its default fill style, so each arc without its centre fills the region
 * between the arc and its chord. Colours, text size, max and progress are saved to and restored
 * from a Bundle.
 */
package com.peltaza.app.ui.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.CheckResult
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import kotlin.math.acos

class CirclePeltazaProgress(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {


    @get:CheckResult
    val drawText: String
        get() {
            // Kotlin string concatenation, e.g. "" + 42 + "%" gives "42%".
            return "" + prefixText + progress + suffixText
        }

    @get:CheckResult
    val progressPercentage: Float
        get() {

            // Fraction of max, e.g. 25 of 100 gives 0.25; max is never 0 because its setter
            // rejects values below 1.
            return progress.toFloat() / max
        }

    private val default_finished_color: Int
    private val default_unfinished_color: Int
    private val default_text_color: Int
    private val default_max = 100
    private val paint = Paint()
    /**
     * Null until initPainters runs, which is why the setters use safe calls when init assigns them
     * first.
     */
    private var textPaint: Paint? = null
    private val rectF = RectF()
    private val default_text_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
    /**
     * 100 dp converted to pixels, returned as both suggested minimum dimensions.
     */
    private val min_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, context.resources.displayMetrics).toInt() //the minim size of the paint's circle

    var finishedColor = 0 // the color of the finished paint
        set(value) {
            field = value
            postInvalidate()
        }

    var unfinishedColor = 0 //the color of the unfinished paint
        set(value) {
            field = value
            postInvalidate()
        }

    var textColor = 0 // the color of the text
        set(value) {
            field = value
            textPaint?.color = value
            postInvalidate()
        }

    var textSize = 0f
        set(value) {
            field = value
            textPaint?.textSize = value
            postInvalidate()
        }

    /**
     * The current progress.
     *
     * @return the current progress you just set
     */
    var progress = 0
        set(value) {
            field = value

            // Values above max wrap around, e.g. 130 with max 100 becomes 30; exactly 100 stays
            // 100, and negative values are kept.
            if (field > max) {
                field %= max
            }

            postInvalidate()
        }

    var prefixText: String? = ""
        set(value) {
            field = value

            postInvalidate()
        }

    var suffixText: String? = "%"
        set(value) {
            field = value

            postInvalidate()
        }

    /**
     * The max progress.
     *
     * @return the max progress you just set
     */
    var max = 0
        set(value) {
            // Zero or negative values are ignored, so the divisions by max in this class never
            // divide by zero.
            if (value > 0) {
                field = value
                postInvalidate()
            }
        }

    public override fun getSuggestedMinimumHeight(): Int {
        return min_size
    }

    public override fun getSuggestedMinimumWidth(): Int {
        return min_size
    }

    fun initPainters() {
        textPaint = TextPaint()
        textPaint?.color = textColor
        textPaint?.textSize = textSize
        textPaint?.isAntiAlias = true

        paint.isAntiAlias = true
    }

    override fun invalidate() {
        // Rebuilds the text paint from textColor and textSize before each invalidation.
        initPainters()
        super.invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        // Fill height in pixels; e.g. on a 200x200 view, progress 50 of 100 gives 100, the radius,
        // so the chord passes through the centre and teta is 90.
        val separation = height * (progress.toFloat() / max.toFloat())
        val radius = width / 2f
        val hipotenuse = (radius - separation)
        val distance = hipotenuse / radius
        // acos of (radius − fill)/radius gives the half-angle of the filled chord: 0 when empty,
        // 90 at half, 180 when full.
        val teta = (acos(distance) * 180 / Math.PI).toFloat()
        val angle = 2 * teta
        paint.color = unfinishedColor
        // Angles start at 3 o'clock and run clockwise with y pointing down, so starting at 90 +
        // teta skips the bottom span that the finished arc covers.
        canvas.drawArc(rectF, 90 + teta, 360 - angle, false, paint)
        canvas.save()
        // Turning 180 degrees maps the start of 270 − teta to 90 − teta, centring the finished arc
        // on the bottom.
        canvas.rotate(180f, (width / 2).toFloat(), (height / 2).toFloat())
        paint.color = finishedColor
        canvas.drawArc(rectF, 270 - teta, angle, false, paint)
        canvas.restore()
        //draw text
        val text = drawText

        if (!TextUtils.isEmpty(text)) {
            // Ascent is negative, so this sum is negative; e.g. ascent −30 and descent 8 give −22,
            // and on a 200-wide view the baseline lands at 111.
            val textHeight = (textPaint!!.descent() + textPaint!!.ascent())
            val textXPosition = (width - textPaint!!.measureText(text)) / 2.0f
            val textYPosition = ((width - textHeight) / 2.0f)
            canvas.drawText(text, textXPosition, textYPosition, textPaint!!)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val height = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        // Kotlin's index-set convention maps this onto RectF.set(0, 0, width, height).
        rectF[0f, 0f, width] = height

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    public override fun onRestoreInstanceState(state: Parcelable) {
        var state: Parcelable? = state

        if (state is Bundle) {
            val bundle = state
            textColor = bundle.getInt("text_color")
            textSize = bundle.getFloat("text_size")
            finishedColor = bundle.getInt("finished_stroke_color")
            unfinishedColor = bundle.getInt("unfinished_stroke_color")

            initPainters()

            // max is restored before progress so the wrap-around check uses the restored max.
            max = bundle.getInt("max")
            progress = bundle.getInt("progress")
            prefixText = bundle.getString("prefix")
            suffixText = bundle.getString("suffix")

            // The view's own saved state is nested under its own key and handed back to the
            // superclass.
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"))

            return
        }

        super.onRestoreInstanceState(state)
    }

    public override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("saved_instance", super.onSaveInstanceState())

        bundle.putInt("text_color", textColor)
        bundle.putFloat("text_size", textSize)
        bundle.putInt("finished_stroke_color", finishedColor)
        bundle.putInt("unfinished_stroke_color", unfinishedColor)

        bundle.putInt("max", max)
        bundle.putInt("progress", progress)

        bundle.putString("suffix", suffixText)
        bundle.putString("prefix", prefixText)

        return bundle
    }

    init {

        default_finished_color = ContextCompat.getColor(context, R.color.colorAccent)
        default_unfinished_color = Color.parseColor("#CCacacac")
        default_text_color = Color.WHITE

        finishedColor = default_finished_color
        unfinishedColor = default_unfinished_color
        textColor = default_text_color
        textSize = default_text_size
        max = default_max
        progress = 0

        initPainters()

    }
}
