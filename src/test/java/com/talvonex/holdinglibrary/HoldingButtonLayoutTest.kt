/*
 * Drives a HoldingButtonLayout with hand-made touch events and checks, as one ordered list of
 * strings, the callbacks its listener receives. Each test builds a fresh layout whose holding view
 * is a 100px square at its left edge. It sends presses, moves and releases through touch, and runs
 * the main looper between them wherever the expansion must finish. Comparing the whole list checks
 * the order of the callbacks as well as their presence.
 */
package com.talvonex.holdinglibrary

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The hold-to-record button's steps: press, hold, slide to cancel, release, and the early release. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HoldingButtonLayoutTest {

    /**
     * Filled by the listener set in layout. JUnit makes a new instance for each test, so each test
     * starts from an empty list.
     */
    private val steps = mutableListOf<String>()

    private fun layout(): HoldingButtonLayout {
        val context = RuntimeEnvironment.getApplication()
        val button = View(context)
        return HoldingButtonLayout(context).apply {
            addView(button, 100, 100)
            setHoldingView(button)
            // Measured and laid out 1000 by 100 so that presses land inside or outside the holding
            // view's bounds.
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 100)
            addListener(object : HoldingButtonLayoutListener {
                override fun onBeforeExpand() { steps += "beforeExpand" }
                override fun onExpand() { steps += "expand" }
                override fun onBeforeCollapse() { steps += "beforeCollapse" }
                override fun onCollapse(isCancel: Boolean) { steps += "collapse cancel=$isCancel" }
                override fun onOffsetChanged(offset: Float, isCancel: Boolean) { steps += "offset $offset cancel=$isCancel" }
            })
        }
    }

    @Test
    fun holdThenSlidePastTheCancelLineCancels() {
        val holding = layout()
        touch(holding, MotionEvent.ACTION_DOWN, 50f)
        // Runs the main looper's queued work for a second so the expansion completes and expand is
        // reported before the slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(holding, MotionEvent.ACTION_MOVE, 0f)
        // The expected offsets match the slide from x 50 over the 1000px width: 50px to x 0 gives
        // 0.05, and 500px to x -450 gives 0.5, which is past the cancel line.
        touch(holding, MotionEvent.ACTION_MOVE, -450f)
        touch(holding, MotionEvent.ACTION_UP, -450f)

        assertEquals(
            listOf("beforeExpand", "expand", "offset 0.05 cancel=false", "offset 0.5 cancel=true", "beforeCollapse", "collapse cancel=true"),
            steps
        )
    }

    @Test
    fun releaseAfterExpandingRecordsAndEarlyReleaseOrDisabledButtonDoesNot() {
        val holding = layout()
        touch(holding, MotionEvent.ACTION_DOWN, 50f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(holding, MotionEvent.ACTION_UP, 40f)
        // A tap: released before the expansion ends.
        touch(holding, MotionEvent.ACTION_DOWN, 50f)
        // The looper is not idled between down and up, so expand never comes and the release
        // collapses as a cancel.
        touch(holding, MotionEvent.ACTION_UP, 50f)
        // A press outside the holding view, and a press on a disabled button, start nothing.
        touch(holding, MotionEvent.ACTION_DOWN, 500f)
        holding.isButtonEnabled = false
        touch(holding, MotionEvent.ACTION_DOWN, 50f)

        assertEquals(
            listOf(
                "beforeExpand", "expand", "beforeCollapse", "collapse cancel=false",
                "beforeExpand", "beforeCollapse", "collapse cancel=true"
            ),
            steps
        )
    }

    private fun touch(view: HoldingButtonLayout, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are the same instant; y 50 is the vertical middle of the 100px
        // layout.
        val event = MotionEvent.obtain(now, now, action, x, 50f, 0)
        view.onTouchEvent(event)
        event.recycle()
    }
}
