package com.peltaza.app.widget.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.peltaza.app.R

/**
 * Seek bar whose thumb may only take values from [minValue] to [maxValue] (the allocated part of
 * the bar). Dragging below the minimum stops at it; dragging past the maximum stops at it and
 * tells the listener through onPremiumDistance. With [isEnableAllocateDistance] on, the track up
 * to [allocateRange] is highlighted with [tricksCount] tick marks of [trickWidth] x [trickHeight]
 * dp; with [withDebounceAtRange] on, a drag past [allocateRange] also stops there and tells the
 * listener.
 */
class AllocatedSliderSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    interface AllocatedOnSeekBarChangeListener : OnSeekBarChangeListener {
        fun onPremiumDistance()
    }

    var minValue: Int = 0
    var maxValue: Int = Int.MAX_VALUE
    var allocateRange = 0f
    var tricksCount = 0
    var trickWidth = 0
    var trickHeight = 0
    var isEnableAllocateDistance = false
    var withDebounceAtRange = false

    private val density = resources.displayMetrics.density
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.allocated_seek_bar_range)
    }
    private val trickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.allocated_seek_bar_trick)
    }

    fun setOnAllocatedSeekBarChangeListener(listener: AllocatedOnSeekBarChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                when {
                    progress < minValue -> this@AllocatedSliderSeekbar.progress = minValue
                    progress > maxValue -> {
                        this@AllocatedSliderSeekbar.progress = maxValue
                        if (fromUser) listener.onPremiumDistance()
                    }
                    withDebounceAtRange && isEnableAllocateDistance && fromUser && progress > allocateRange -> {
                        this@AllocatedSliderSeekbar.progress = allocateRange.toInt()
                        listener.onPremiumDistance()
                    }
                    else -> listener.onProgressChanged(seekBar, progress, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch(seekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch(seekBar)
        })
    }

    override fun onDraw(canvas: Canvas) {
        if (isEnableAllocateDistance && max > 0) {
            val trackStart = paddingLeft.toFloat()
            val trackWidth = (width - paddingLeft - paddingRight).toFloat()
            val rangeEnd = trackStart + trackWidth * (allocateRange / max).coerceIn(0f, 1f)
            val cy = height / 2f
            val halfHeight = trickHeight * density / 2
            val halfWidth = trickWidth * density / 2
            canvas.drawRect(trackStart, cy - halfWidth, rangeEnd, cy + halfWidth, rangePaint)
            // The tick marks split the allocated part evenly; the last one sits on its end.
            for (i in 1..tricksCount) {
                val x = trackStart + (rangeEnd - trackStart) * i / tricksCount
                canvas.drawRect(x - halfWidth, cy - halfHeight, x + halfWidth, cy + halfHeight, trickPaint)
            }
        }
        super.onDraw(canvas)
    }
}
