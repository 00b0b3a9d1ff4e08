package com.peltaza.app.ui

import android.animation.TimeInterpolator
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.Toast
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

/**
 * Empties the field.
 */
fun EditText.clear() {
    text?.clear()
}

/**
 * Short press feedback: the view shrinks to 90% and springs back, 150 ms in all.
 */
fun View.animateClick() {
    animate().cancel()
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(75).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(75).start()
    }.start()
}

/**
 * Makes the view unclickable for [CLICK_PAUSE_MS], so a second tap right after the first is
 * ignored.
 */
fun View.stopDoubleClick() {
    isClickable = false
    postDelayed({ isClickable = true }, CLICK_PAUSE_MS)
}

private const val CLICK_PAUSE_MS = 1000L

/**
 * Calls [action] with the list each time its scrolling comes to rest.
 */
fun RecyclerView.doOnScrollIdle(action: (RecyclerView) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) action(recyclerView)
        }
    })
}

/**
 * Runs [action] once [container] is laid out at least [minHeight] px tall: at once if it already
 * is, otherwise after the layout pass that makes it so.
 */
fun View.onMeasured(container: View, minHeight: Float, action: () -> Unit) {
    if (container.height >= minHeight) {
        action()
        return
    }
    container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (container.height < minHeight) return
            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (this@onMeasured.isAttachedToWindow) action()
        }
    })
}

/**
 * The platform's standard easing curve (fast out, slow in).
 */
fun getSystemInterpolator(): TimeInterpolator = FastOutSlowInInterpolator()

fun showToast(context: Context, text: String?) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
