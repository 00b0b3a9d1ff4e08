package com.peltaza.app.presentation.ui.views.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.peltaza.app.R

/**
 * Distance seek bar of the finder filters whose range is split at [allocateRange] (a value between
 * [minValue] and [maxValue], while progress runs from 0 to max = maxValue - minValue). With
 * [isEnableAllocateDistance] on, the part of the track up to that value is highlighted, marked by
 * [tricksCount] tick marks of [trickWidth] x [trickHeight] dp, and a drag released beyond it is
 * reported through [AllocatedOnSeekBarChangeListener.onPremiumDistance] instead of
 * onStopTrackingTouch.
 */
class AllocatedFinderFilterSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    interface AllocatedOnSeekBarChangeListener : OnSeekBarChangeListener {
        fun onPremiumDistance()
    }

    var minValue = 0
    var maxValue = 0
    var allocateRange = 0f
    var tricksCount = 0
    var trickWidth = 0
    var trickHeight = 0
    var isEnableAllocateDistance = false

    /** Share of the allocated part drawn so far; animateAllocateRange runs it from 0 to 1. */
    private var allocatedFraction = 1f
    private val density = resources.displayMetrics.density

    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.allocated_seek_bar_range)
    }
    private val trickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.allocated_seek_bar_trick)
    }

    fun setOnAllocatedSeekBarChangeListener(listener: AllocatedOnSeekBarChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) =
                listener.onProgressChanged(seekBar, progress, fromUser)

            override fun onStartTrackingTouch(seekBar: SeekBar?) = listener.onStartTrackingTouch(seekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (isEnableAllocateDistance && progress + minValue > allocateRange) {
                    listener.onPremiumDistance()
                } else {
                    listener.onStopTrackingTouch(seekBar)
                }
            }
        })
    }

    /** Draws the allocated part of the track growing from its start to [allocateRange]. */
    fun animateAllocateRange() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400L
            addUpdateListener {
                allocatedFraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (isEnableAllocateDistance && max > 0) {
            val trackStart = paddingLeft.toFloat()
            val trackWidth = (width - paddingLeft - paddingRight).toFloat()
            val rangeEnd = trackStart + trackWidth * ((allocateRange - minValue) / max).coerceIn(0f, 1f)
            val cy = height / 2f
            val halfHeight = trickHeight * density / 2
            val halfWidth = trickWidth * density / 2
            canvas.drawRect(
                trackStart, cy - halfWidth,
                trackStart + (rangeEnd - trackStart) * allocatedFraction, cy + halfWidth,
                rangePaint
            )
            // The tick marks split the allocated part evenly; the last one sits on its end.
            for (i in 1..tricksCount) {
                val x = trackStart + (rangeEnd - trackStart) * i / tricksCount
                canvas.drawRect(x - halfWidth, cy - halfHeight, x + halfWidth, cy + halfHeight, trickPaint)
            }
        }
        super.onDraw(canvas)
    }
}
