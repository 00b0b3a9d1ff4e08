/*
 * Builds the SliderRangeView with the registration step's age settings, lays it out at a fixed
 * width and drags its thumbs with touch events. It checks the range text after each change and the
 * values handed to the final-value listener. The change listener feeds the view's own
 * onRangeChanged, which the text assertions rely on.
 */
package com.velnetia.rangeseekbar

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.peltaza.app.widget.slider.SliderRangeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The age-range slider as the registration step sets it up: snapped values, the gap, the final range on release. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RangeSeekbarTest {

    @Test
    fun draggingKeepsTheGapAndReportsTheRangeOnRelease() {
        val view = SliderRangeView(RuntimeEnvironment.getApplication(), null)
        val finalRanges = mutableListOf<Pair<Int, Int>>()
        view.rangeSeekBar.apply {
            minValue = 18
            absoluteMinValue = 18
            maxValue = 68
            absoluteMaxValue = 68
            gap = 5f
            steps = 1
            minStartValue = 25
            absoluteMinStartValue = 25
            maxStartValue = 35
            absoluteMaxStartValue = 35
            apply()
            setOnRangeSeekbarChangeListener { start, end -> view.onRangeChanged(start, end) }
            setOnRangeSeekbarFinalValueListener { start, end -> finalRanges += start.toInt() to end.toInt() }
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(548, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Before any touch, the text shows the start values 25 and 35.
        assertEquals("25 - 35", view.rangeValue.text.toString())

        val bar = view.rangeSeekBar
        // The track starts after half a thumb (24dp at density 1 gives 12px) and is 524px long:
        // 10.48px per year from 18 to 68.
        fun xOf(value: Float) = 12f + (value - 18f) * 524f / 50f
        val y = bar.height / 2f
        touch(bar, MotionEvent.ACTION_DOWN, xOf(25f), y)
        touch(bar, MotionEvent.ACTION_MOVE, xOf(40.3f), y)
        // The minimum thumb, dragged toward 40, stops at 30: the maximum of 35 minus the gap of 5.
        assertEquals("30 - 35", view.rangeValue.text.toString())
        touch(bar, MotionEvent.ACTION_UP, xOf(40.3f), y)

        touch(bar, MotionEvent.ACTION_DOWN, xOf(35f), y)
        // The x for 99 lies past the track's end, so the maximum thumb stops at the absolute
        // maximum of 68.
        touch(bar, MotionEvent.ACTION_MOVE, xOf(99f), y)
        touch(bar, MotionEvent.ACTION_UP, xOf(99f), y)

        // One entry per release and none for moves.
        assertEquals(listOf(30 to 35, 30 to 68), finalRanges)
        assertEquals("30 - 68", view.rangeValue.text.toString())
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        // dispatchTouchEvent rather than onTouchEvent, so the bar's own touch routing runs.
        view.dispatchTouchEvent(event)
        event.recycle()
    }
}
