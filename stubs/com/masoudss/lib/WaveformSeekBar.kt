// Stand-in for com.masoudss:waveformSeekBar's WaveformSeekBar (JitPack only, not on Maven Central): draws the
// samples as bars scaled to the loudest one, the part up to progress (0..100) in the accent colour, and when
// enabled lets the user drag to seek, reporting the new progress with fromUser = true.
package com.masoudss.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

class WaveformSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var sample = IntArray(0)
    private var listener: SeekBarOnProgressChanged? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bar = RectF()
    private val barWidth = dp(2f)
    private val barGap = dp(2f)
    private val progressColor = accentColor()
    private val backgroundColor = Color.LTGRAY

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    fun setSample(sample: IntArray) {
        this.sample = sample
        invalidate()
    }

    fun setOnProgressChanged(listener: SeekBarOnProgressChanged?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom
        if (sample.isEmpty() || width <= 0 || height <= 0) return
        val bars = ((width + barGap) / (barWidth + barGap)).toInt().coerceAtLeast(1)
        val max = sample.maxOrNull()?.takeIf { it > 0 } ?: 1
        val progressX = paddingLeft + width * progress / 100f
        for (i in 0 until bars) {
            val value = sample[i * sample.size / bars]
            val barHeight = (height * value.toFloat() / max).coerceAtLeast(barWidth)
            val left = paddingLeft + i * (barWidth + barGap)
            val top = paddingTop + (height - barHeight) / 2
            bar.set(left, top, left + barWidth, top + barHeight)
            paint.color = if (left < progressX) progressColor else backgroundColor
            canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val width = (width - paddingLeft - paddingRight).coerceAtLeast(1)
                progress = ((event.x - paddingLeft) * 100 / width).toInt()
                listener?.onProgressChanged(this, progress, true)
                if (event.action == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun accentColor(): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) value.data else Color.DKGRAY
    }
}
