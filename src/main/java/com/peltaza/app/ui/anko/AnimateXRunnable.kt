/*
 * Slides a view horizontally from one dp offset to another on its first run, reporting progress to
 * the given animator listener.
 */
package com.peltaza.app.ui.anko

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.peltaza.app.ui.pxFromDp

class AnimateXRunnable(val view: View, private val from: Float = 0f, val to: Float, val listener: Animator.AnimatorListener) : Runnable {

    override fun run() {
        // Both ends are given in dp and converted to pixels with the view's own context.
        val x = ObjectAnimator.ofFloat(view, View.X, view.context.pxFromDp(from), view.context.pxFromDp(to))
        x.addListener(listener)
        x.start()

    }

}
