package com.peltaza.app.ui

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import kotlin.math.max

/**
 * Measures the soft keyboard: an invisible, zero-width popup over the activity is resized by the
 * keyboard, and each change of the covered height goes to [listener] (0 when the keyboard is
 * closed). [start] shows the popup once the given view has a window.
 */
class KeyboardHeightProvider(val activity: Activity?) : PopupWindow(activity) {

    interface HeightListener {
        fun onHeightChanged(height: Int)
    }

    var listener: HeightListener? = null

    private val popupView = View(activity)
    private var lastHeight = 0

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { measure() }
    }

    fun start(parent: View) {
        if (!isShowing && parent.windowToken != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    private fun measure() {
        val visible = Rect()
        popupView.getWindowVisibleDisplayFrame(visible)
        val screenHeight = popupView.rootView.height
        val keyboardHeight = max(0, screenHeight - visible.bottom)
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            listener?.onHeightChanged(keyboardHeight)
        }
    }
}
