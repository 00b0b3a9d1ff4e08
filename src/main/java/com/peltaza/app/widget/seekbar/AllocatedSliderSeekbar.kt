package com.peltaza.app.widget.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * Seek bar whose thumb may only take values from [minValue] to [maxValue] (the allocated part of
 * the bar). Dragging below the minimum stops at it; dragging past the maximum stops at it and
 * tells the listener through onPremiumDistance.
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

    fun setOnAllocatedSeekBarChangeListener(listener: AllocatedOnSeekBarChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                when {
                    progress < minValue -> this@AllocatedSliderSeekbar.progress = minValue
                    progress > maxValue -> {
                        this@AllocatedSliderSeekbar.progress = maxValue
                        if (fromUser) listener.onPremiumDistance()
                    }
                    else -> listener.onProgressChanged(seekBar, progress, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch(seekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch(seekBar)
        })
    }
}
