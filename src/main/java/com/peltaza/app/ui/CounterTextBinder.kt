package com.peltaza.app.ui

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * Shows a number in [textView], counting up or down to each new value.
 */
class CounterTextBinder(private val textView: TextView) {

    private var value = 0
    private var animator: ValueAnimator? = null

    /**
     * Counts from the shown number to [newValue] in [DURATION_MS]; with [immediately] the number is
     * shown at once.
     */
    fun update(newValue: Int, immediately: Boolean) {
        animator?.let { value = it.animatedValue as Int }
        animator?.cancel()
        animator = null
        if (immediately || newValue == value) {
            value = newValue
            textView.text = newValue.toString()
            return
        }
        animator = ValueAnimator.ofInt(value, newValue).apply {
            duration = DURATION_MS
            addUpdateListener { textView.text = (it.animatedValue as Int).toString() }
            start()
        }
        value = newValue
    }

    private companion object {
        const val DURATION_MS = 500L
    }
}
