package com.peltaza.app.common.utils.keyboard

import android.animation.ValueAnimator
import android.view.View
import android.view.Window
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Keeps the window content above the keyboard: the content's bottom padding is animated to the
 * keyboard height each time it changes.
 */
class SimpleKeyboardAnimator(window: Window) : BaseKeyboardAnimator(window) {

    private val content: View
        get() = window.decorView.findViewById(android.R.id.content)

    private var animator: ValueAnimator? = null

    override val insetsListener = View.OnApplyWindowInsetsListener { view, insets ->
        val imeBottom = WindowInsetsCompat.toWindowInsetsCompat(insets, view)
            .getInsets(WindowInsetsCompat.Type.ime()).bottom
        if (imeBottom != content.paddingBottom) animatePadding(imeBottom)
        view.onApplyWindowInsets(insets)
    }

    private fun animatePadding(bottom: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(content.paddingBottom, bottom).apply {
            duration = window.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            addUpdateListener { content.updatePadding(bottom = it.animatedValue as Int) }
            doOnStart { simpleKeyboardAnimatorListener?.onKeyboardStartAnimation() }
            doOnEnd { simpleKeyboardAnimatorListener?.onKeyboardEndAnimation() }
            start()
        }
    }

    /**
     * Stops following the keyboard and puts the content's bottom padding back to [paddingValue]
     * (0 when null).
     */
    override fun stop(paddingValue: Int?) {
        super.stop(paddingValue)
        animator?.cancel()
        animator = null
        content.updatePadding(bottom = paddingValue ?: 0)
    }
}
