package com.peltaza.app.presentation.ui.utils.anko

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.peltaza.app.ui.widget.CornersFrameLayout
import org.jetbrains.anko._LinearLayout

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
