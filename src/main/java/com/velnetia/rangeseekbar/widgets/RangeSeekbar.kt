/*
 * Draws a horizontal bar with two thumbs and turns touches into a selected range, kept as floats
 * in value units in selectedMin and selectedMax. Init reads the styled attributes, copies the min,
 * max and start values into the absolute fields and calls apply, which snaps, clamps and spaces
 * the thumbs. xOf and valueOf convert between values and x positions by mapping the absolute range
 * onto the width left after padding and an edge inset on each side. A touch down picks the nearer
 * thumb, each move drags it through moveTo, and up or cancel releases it and notifies the
 * listeners, while onDraw reads the same selection and pressedThumb state.
 */
package com.velnetia.rangeseekbar.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.peltaza.app.R
import com.velnetia.rangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.velnetia.rangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Seek bar with two thumbs that select a range.
 *
 * Set the bounds and start values, then call [apply]: the bar runs from [absoluteMinValue] to
 * [absoluteMaxValue] and the thumbs start at [absoluteMinStartValue] and [absoluteMaxStartValue].
 * Values snap to multiples of [steps] from the minimum (no snapping when 0) and the thumbs stay at
 * least [gap] apart. Values are reported as Int unless dataType is 1 (decimals).
 */
class RangeSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Read from the layout attributes; init copies them into absoluteMinValue and
     * absoluteMaxValue, which the drawing and touch code reads.
     */
    var minValue: Number = 0f
    var maxValue: Number = 100f
    /**
     * Ends of the bar in value units, read on every xOf, valueOf and snap call; changing them does
     * not re-clamp the selection until apply runs.
     */
    var absoluteMinValue: Number = 0f
    var absoluteMaxValue: Number = 100f
    var minStartValue: Number = 0f
    var maxStartValue: Number = 100f
    /**
     * Start positions read only by apply, so setting them has no effect until apply is called.
     */
    var absoluteMinStartValue: Number = 0f
    var absoluteMaxStartValue: Number = 100f
    /**
     * Step size for snap, where zero or negative turns snapping off; gap is the least distance
     * kept between the thumbs, in value units.
     */
    var steps: Number = 0f
    var gap: Number = 0f

    var barColor: Int = Color.GRAY
    var barHighlightColor: Int = Color.BLACK
    @Suppress("PropertyName")
    var _barHeight: Number = 0f
    var cornerRadius: Float = 0f

    /**
     * A null bitmap draws the thumb as a circle of thumbDiameter in the matching color; a null
     * pressed bitmap falls back to the plain one.
     */
    var leftThumb: Bitmap? = null
    var rightThumb: Bitmap? = null
    var leftThumbPressed: Bitmap? = null
    var rightThumbPressed: Bitmap? = null

    private var leftThumbColor = Color.BLACK
    private var leftThumbColorPressed = Color.DKGRAY
    private var rightThumbColor = Color.BLACK
    private var rightThumbColorPressed = Color.DKGRAY
    private var thumbDiameter = 0f
    /**
     * Negative means unset, and edge then uses half the thumb diameter so a circle thumb at either
     * end stays inside the view.
     */
    private var horizontalPadding = -1f
    /**
     * When false the change listener hears nothing during a drag and is told once on release.
     */
    private var notifyWhileDragging = true
    private var reportsFloat = false

    private var changeListener: OnRangeSeekbarChangeListener? = null
    private var finalValueListener: OnRangeSeekbarFinalValueListener? = null

    /** Selected values, in value units. */
    private var selectedMin = 0f
    /**
     * apply and moveTo keep selectedMin no greater than selectedMax.
     */
    private var selectedMax = 100f
    /**
     * NONE, LEFT or RIGHT; set on touch down, cleared on up or cancel, and chooses the bitmap and
     * color in onDraw.
     */
    private var pressedThumb = NONE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barRect = RectF()

    /**
     * Density defaults are set first so the attribute reads fall back to them: at density 3 the
     * bar is 6px and the thumbs 72px unless the layout says otherwise.
     */
    init {
        val density = resources.displayMetrics.density
        _barHeight = 2 * density
        thumbDiameter = 24 * density
        val a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar, defStyleAttr, 0)
        try {
            barColor = a.getColor(R.styleable.RangeSeekbar_barColor, barColor)
            barHighlightColor = a.getColor(R.styleable.RangeSeekbar_barHighlightColor, barHighlightColor)
            _barHeight = a.getDimension(R.styleable.RangeSeekbar_barHeight, _barHeight.toFloat())
            cornerRadius = a.getDimension(R.styleable.RangeSeekbar_cornerRadius, cornerRadius)
            reportsFloat = a.getInt(R.styleable.RangeSeekbar_dataType, 0) == 1
            gap = a.getFloat(R.styleable.RangeSeekbar_gap, 0f)
            horizontalPadding = a.getDimension(R.styleable.RangeSeekbar_horizontalPadding, -1f)
            leftThumbColor = a.getColor(R.styleable.RangeSeekbar_leftThumbColor, leftThumbColor)
            leftThumbColorPressed = a.getColor(R.styleable.RangeSeekbar_leftThumbColorPressed, leftThumbColorPressed)
            rightThumbColor = a.getColor(R.styleable.RangeSeekbar_rightThumbColor, rightThumbColor)
            rightThumbColorPressed = a.getColor(R.styleable.RangeSeekbar_rightThumbColorPressed, rightThumbColorPressed)
            leftThumb = bitmap(a.getResourceId(R.styleable.RangeSeekbar_leftThumbImage, 0))
            leftThumbPressed = bitmap(a.getResourceId(R.styleable.RangeSeekbar_leftThumbImagePressed, 0))
            rightThumb = bitmap(a.getResourceId(R.styleable.RangeSeekbar_rightThumbImage, 0))
            rightThumbPressed = bitmap(a.getResourceId(R.styleable.RangeSeekbar_rightThumbImagePressed, 0))
            minValue = a.getFloat(R.styleable.RangeSeekbar_minValue, 0f)
            maxValue = a.getFloat(R.styleable.RangeSeekbar_maxValue, 100f)
            minStartValue = a.getFloat(R.styleable.RangeSeekbar_minStartValue, minValue.toFloat())
            maxStartValue = a.getFloat(R.styleable.RangeSeekbar_maxStartValue, maxValue.toFloat())
            notifyWhileDragging = a.getBoolean(R.styleable.RangeSeekbar_notifyWhileDragging, true)
            steps = a.getFloat(R.styleable.RangeSeekbar_steps, 0f)
            thumbDiameter = a.getDimension(R.styleable.RangeSeekbar_thumbDiameter, thumbDiameter)
        } finally {
            // Runs even when a read throws; the array must not be used after recycle.
            a.recycle()
        }
        absoluteMinValue = minValue
        absoluteMaxValue = maxValue
        absoluteMinStartValue = minStartValue
        absoluteMaxStartValue = maxStartValue
        // No listener can be set yet, so this first report reaches nobody;
        // setOnRangeSeekbarChangeListener reports the current range itself.
        apply()
    }

    /**
     * Resource id 0 means the attribute is absent.
     */
    private fun bitmap(res: Int): Bitmap? = if (res == 0) null else BitmapFactory.decodeResource(resources, res)

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener?) {
        changeListener = listener
        // Tells a new listener the current range at once, so it starts in step with the bar.
        listener?.valueChanged(report(selectedMin), report(selectedMax))
    }

    fun setOnRangeSeekbarFinalValueListener(listener: OnRangeSeekbarFinalValueListener?) {
        finalValueListener = listener
    }

    /**
     * Places the thumbs at the start values (snapped, within the bar and [gap] apart) and reports
     * the range to the change listener.
     */
    fun apply() {
        val low = absoluteMinValue.toFloat()
        val high = absoluteMaxValue.toFloat()
        // Min is snapped, then clamped to the bar; max is clamped between min and the top, so a
        // max start below the min start becomes min. With steps 10 on 0..100, starts 23 and 18
        // both give 20.
        selectedMin = snap(absoluteMinStartValue.toFloat()).coerceIn(low, high)
        selectedMax = snap(absoluteMaxStartValue.toFloat()).coerceIn(selectedMin, high)
        // Too close: max is pushed up first and min then pulled back from it, so at the top end
        // min gives way. Min 98, gap 5 and high 100 give max 100 and min 95; min 20, gap 5 gives
        // max 25.
        if (selectedMax - selectedMin < gap.toFloat()) {
            selectedMax = (selectedMin + gap.toFloat()).coerceAtMost(high)
            selectedMin = (selectedMax - gap.toFloat()).coerceAtLeast(low)
        }
        changeListener?.valueChanged(report(selectedMin), report(selectedMax))
        invalidate()
    }

    /** The selected minimum, as reported to the listeners. */
    val selectedMinValue: Number get() = report(selectedMin)

    /** The selected maximum, as reported to the listeners. */
    val selectedMaxValue: Number get() = report(selectedMax)

    /**
     * Ints come from roundToInt, which rounds ties upward: 2.5 reports 3.
     */
    private fun report(value: Float): Number = if (reportsFloat) value else value.roundToInt()

    /**
     * Rounds to the nearest whole number of steps counted from absoluteMinValue, not from zero:
     * min 5, step 10, value 17 gives 5 + round(1.2) × 10 = 15. The result is not clamped, so
     * callers clamp it.
     */
    private fun snap(value: Float): Float {
        val step = steps.toFloat()
        if (step <= 0f) return value
        val low = absoluteMinValue.toFloat()
        return low + ((value - low) / step).roundToInt() * step
    }

    /**
     * Inset from the padding at each end of the track.
     */
    private val edge: Float
        get() = if (horizontalPadding >= 0f) horizontalPadding else thumbDiameter / 2

    /**
     * Linear map onto the track between paddingLeft + edge and width − paddingRight − edge. Width
     * 300, no padding, edge 12, range 0..100: value 50 gives 12 + 0.5 × 276 = 150. An empty or
     * reversed range puts every value at the left end.
     */
    private fun xOf(value: Float): Float {
        val low = absoluteMinValue.toFloat()
        val span = absoluteMaxValue.toFloat() - low
        val fraction = if (span <= 0f) 0f else (value - low) / span
        return paddingLeft + edge + fraction * (width - paddingLeft - paddingRight - 2 * edge)
    }

    /**
     * Inverse of xOf, with the fraction clamped to 0..1 so touches outside the track give the bar
     * ends; x 150 in the example above returns 50. Before layout the track is not positive and
     * every x gives the minimum.
     */
    private fun valueOf(x: Float): Float {
        val track = width - paddingLeft - paddingRight - 2 * edge
        val fraction = if (track <= 0f) 0f else ((x - paddingLeft - edge) / track).coerceIn(0f, 1f)
        val low = absoluteMinValue.toFloat()
        return low + fraction * (absoluteMaxValue.toFloat() - low)
    }

    /**
     * Height fits the largest of thumb diameter, bar height and the left thumb bitmap, plus
     * vertical padding; resolveSize lets an exact or at-most spec override it. Width takes what
     * the spec offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wanted = (maxOf(thumbDiameter, _barHeight.toFloat(), leftThumb?.height?.toFloat() ?: 0f)).roundToInt() +
            paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Vertical centre of the area inside the padding; bar and thumbs are centred on it.
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val half = _barHeight.toFloat() / 2
        paint.style = Paint.Style.FILL
        paint.color = barColor
        barRect.set(xOf(absoluteMinValue.toFloat()), cy - half, xOf(absoluteMaxValue.toFloat()), cy + half)
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint)
        paint.color = barHighlightColor
        // The highlight spans from one thumb to the other over the full bar.
        barRect.set(xOf(selectedMin), cy - half, xOf(selectedMax), cy + half)
        canvas.drawRect(barRect, paint)
        // Each thumb uses its pressed bitmap and color only while it is the held one.
        drawThumb(canvas, xOf(selectedMin), cy, if (pressedThumb == LEFT) leftThumbPressed ?: leftThumb else leftThumb,
            if (pressedThumb == LEFT) leftThumbColorPressed else leftThumbColor)
        drawThumb(canvas, xOf(selectedMax), cy, if (pressedThumb == RIGHT) rightThumbPressed ?: rightThumb else rightThumb,
            if (pressedThumb == RIGHT) rightThumbColorPressed else rightThumbColor)
    }

    private fun drawThumb(canvas: Canvas, cx: Float, cy: Float, image: Bitmap?, color: Int) {
        if (image != null) {
            // A bitmap is centred on the value's position at its own size, not at thumbDiameter.
            canvas.drawBitmap(image, cx - image.width / 2f, cy - image.height / 2f, null)
        } else {
            paint.color = color
            canvas.drawCircle(cx, cy, thumbDiameter / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets a disabled bar pass touches on.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Distances are horizontal only; the touch height does not matter.
                val toLeft = abs(event.x - xOf(selectedMin))
                val toRight = abs(event.x - xOf(selectedMax))
                // When both thumbs sit together, the side of the touch decides which one moves.
                pressedThumb = when {
                    toLeft < toRight -> LEFT
                    toRight < toLeft -> RIGHT
                    event.x < xOf(selectedMin) -> LEFT
                    else -> RIGHT
                }
                // Keeps scrolling parents from taking the gesture while a thumb is held; released
                // again on up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                isPressed = true
                // The chosen thumb jumps to the touch point at once, so a tap moves it.
                moveTo(event.x)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> if (pressedThumb != NONE) moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (pressedThumb != NONE) {
                    // Cancel keeps the last dragged position; only up applies the final x.
                    if (event.actionMasked == MotionEvent.ACTION_UP) moveTo(event.x)
                    pressedThumb = NONE
                    isPressed = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    // Without live notifications the change listener gets the range once here, and
                    // the final-value listener always gets it on release.
                    if (!notifyWhileDragging) changeListener?.valueChanged(report(selectedMin), report(selectedMax))
                    finalValueListener?.finalValue(report(selectedMin), report(selectedMax))
                    invalidate()
                }
            }
        }
        // Every event is claimed while enabled, so the rest of the gesture arrives here.
        return true
    }

    /**
     * Clamps the snapped value so the left thumb stays at or below selectedMax − gap and the right
     * at or above selectedMin + gap, within the bar. Range 0..100, gap 10, max at 40: dragging the
     * left thumb to 45 sets min 30. maxOf and minOf keep each clamp range non-empty when the gap
     * does not fit, since coerceIn throws when its lower bound exceeds the upper.
     */
    private fun moveTo(x: Float) {
        val value = snap(valueOf(x))
        val minGap = gap.toFloat()
        val low = absoluteMinValue.toFloat()
        val high = absoluteMaxValue.toFloat()
        val before = selectedMin to selectedMax
        if (pressedThumb == LEFT) {
            selectedMin = value.coerceIn(low, maxOf(low, selectedMax - minGap))
        } else {
            selectedMax = value.coerceIn(minOf(high, selectedMin + minGap), high)
        }
        // Notifies and redraws only on a real change, so moves that snap to the same step report
        // nothing.
        if (before != (selectedMin to selectedMax)) {
            if (notifyWhileDragging) changeListener?.valueChanged(report(selectedMin), report(selectedMax))
            invalidate()
        }
    }

    /**
     * Values of pressedThumb.
     */
    private companion object {
        const val NONE = 0
        const val LEFT = 1
        const val RIGHT = 2
    }
}
