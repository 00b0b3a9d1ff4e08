package com.peltaza.app.ui.animations

import android.view.View

/**
 * Shows and hides [view] with a vertical slide and fade: it comes in from above when [fromTop],
 * from below otherwise, and leaves the same way. A hidden view is GONE.
 */
class YAppearanceHelper(private val view: View, private val fromTop: Boolean) {

    private val offset: Float
        get() = (if (view.height > 0) view.height else DEFAULT_OFFSET_PX).toFloat() * if (fromTop) -1 else 1

    /**
     * Slides the view in; [onEnd] runs once it is fully shown.
     */
    fun show(onEnd: (() -> Unit)?) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = offset
        view.alpha = 0f
        view.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(DURATION_MS)
            .withEndAction { onEnd?.invoke() }
            .start()
    }

    /**
     * Slides the view out, or with [animate] false hides it at once.
     */
    fun hide(animate: Boolean) {
        view.animate().cancel()
        if (!animate || view.visibility != View.VISIBLE) {
            view.visibility = View.GONE
            return
        }
        view.animate()
            .translationY(offset)
            .alpha(0f)
            .setDuration(DURATION_MS)
            .withEndAction {
                view.visibility = View.GONE
                view.translationY = 0f
                view.alpha = 1f
            }
            .start()
    }

    private companion object {
        const val DURATION_MS = 250L
        const val DEFAULT_OFFSET_PX = 100
    }
}
