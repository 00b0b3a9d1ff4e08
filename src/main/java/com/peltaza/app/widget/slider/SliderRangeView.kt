/*
 * Inflates a range seek bar and a text label, styles the bar's colour, height and thumbs in init,
 * and writes the selected range into the label as "min - max".
 */
package com.peltaza.app.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.velnetia.rangeseekbar.widgets.RangeSeekbar
import com.peltaza.app.R
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.drawableToBitmap

class SliderRangeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val rangeSeekBar by lazy { findViewById<RangeSeekbar>(R.id.rangeSeekBar) }
    val rangeValue by lazy { findViewById<TextView>(R.id.range_value) }

    init {
        inflate(context, R.layout.view_range_seek_bar, this)
        rangeSeekBar.barColor = rangeSeekBar.colorRes(R.color.range_seek_bar_color)
        // 2dp converted to pixels
        rangeSeekBar._barHeight = (2 * rangeSeekBar.context.resources.displayMetrics.density).toInt()
        // The bitmap may be null; then the highlight colour and all four thumbs stay as the bar
        // already had them.
        val pressedThumb = context.drawableToBitmap(R.drawable.btn_white_oval_stroke_accent)
        pressedThumb?.let {
            rangeSeekBar.barHighlightColor = rangeSeekBar.colorRes(R.color.range_seek_bar_highlight_color)
            // The same bitmap serves for normal and pressed states, so a thumb looks the same
            // while dragged.
            rangeSeekBar.leftThumb = pressedThumb
            rangeSeekBar.rightThumb = pressedThumb
            rangeSeekBar.leftThumbPressed = pressedThumb
            rangeSeekBar.rightThumbPressed = pressedThumb
        }
    }

    /**
     * Shows the range as "min - max", e.g. "18 - 35".
     */
    fun onRangeChanged(minValue: Number, maxValue: Number) {
        // Both values end up as their toString output, so a Double 18.0 would show as "18.0".
        rangeValue.text = String.format("%s - %s", minValue.toString(), maxValue)
    }
}
