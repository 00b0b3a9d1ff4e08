package com.peltaza.app.presentation.ui.utils.anko

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import com.peltaza.app.R
import com.peltaza.app.ui.widget.CornersFrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

val HORIZONTAL_LAYOUT_FACTORY: (Context) -> _LinearLayout = { ctx ->
    _LinearLayout(ctx).apply {
        orientation = LinearLayout.HORIZONTAL
    }
}

inline fun <T: View> T.cornersLparams(width:Int, height:Int): T {
    // Overwrites any existing layout params with CornersFrameLayout params, then returns the same
    // view so calls can chain.
    layoutParams = CornersFrameLayout.LayoutParams(width, height)
    return this
}

/** A linear layout laid out left to right. */
inline fun ViewManager.horizontalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(HORIZONTAL_LAYOUT_FACTORY, theme, init)

/**
 * Adds a centred error message with a retry button filling this layout. The button hands the
 * whole error view (not the button) to onBtnClick, so the caller can remove it.
 */
fun ViewManager.errorStateWithButton(onBtnClick: (View) -> Unit): _LinearLayout =
    verticalLayout {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        gravity = Gravity.CENTER
        val padding = dip(24)
        setPadding(padding, padding, padding, padding)
        textView {
            setText(R.string.error_state_with_button_text)
            gravity = Gravity.CENTER
        }
        button {
            setText(R.string.error_state_with_button_retry)
            setOnClickListener(ErrorStateButtonClick(onBtnClick, this@verticalLayout))
        }.lparams {
            topMargin = dip(16)
        }
    }
