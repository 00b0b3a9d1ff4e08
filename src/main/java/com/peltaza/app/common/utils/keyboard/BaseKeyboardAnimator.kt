package com.peltaza.app.common.utils.keyboard

import android.view.View
import android.view.Window

/**
 * Follows the keyboard (IME) through the window insets of [window]'s decor view and tells
 * [simpleKeyboardAnimatorListener] when a keyboard animation starts and ends.
 */
abstract class BaseKeyboardAnimator(val window: Window) {

    var simpleKeyboardAnimatorListener: KeyboardAnimatorListener? = null

    abstract val insetsListener: View.OnApplyWindowInsetsListener

    fun start() {
        window.decorView.setOnApplyWindowInsetsListener(insetsListener)
    }

    open fun stop(paddingValue: Int?) {
        window.decorView.setOnApplyWindowInsetsListener(null)
    }

    interface KeyboardAnimatorListener {
        fun onKeyboardStartAnimation()
        fun onKeyboardEndAnimation()
    }
}
