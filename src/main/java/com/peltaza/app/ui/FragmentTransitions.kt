package com.peltaza.app.ui

import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.transition.Slide

/**
 * Horizontal screen flow: the screen slides in from the end and out to the start, and back the
 * other way when the user returns.
 */
fun Fragment.initWithBasicTransitions() {
    enterTransition = Slide(Gravity.END)
    exitTransition = Slide(Gravity.START)
    reenterTransition = Slide(Gravity.START)
    returnTransition = Slide(Gravity.END)
}

/**
 * Vertical step flow: going forward the step comes up from the bottom and leaves through the top;
 * with [invert] (going back) it comes down from the top and leaves through the bottom.
 */
fun Fragment.initWithVerticalDynamicTransition(invert: Boolean) {
    val from = if (invert) Gravity.TOP else Gravity.BOTTOM
    val to = if (invert) Gravity.BOTTOM else Gravity.TOP
    enterTransition = Slide(from)
    exitTransition = Slide(to)
    reenterTransition = Slide(to)
    returnTransition = Slide(to)
}
