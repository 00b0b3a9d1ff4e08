package com.peltaza.app.ui.widget

import android.content.Context
import com.peltaza.app.ui.pxFromDp

/**
 * Corner rounding for [CornersFrameLayout]: [radius] in px for the corners whose flag is set.
 */
class RoundedCornersParams(
    val radius: Float,
    val topLeft: Boolean = true,
    val topRight: Boolean = true,
    val bottomRight: Boolean = true,
    val bottomLeft: Boolean = true
) {
    companion object {
        /**
         * All four corners rounded by [radiusDp], converted to px for the context's density.
         */
        fun important(context: Context, radiusDp: Float) = RoundedCornersParams(context.pxFromDp(radiusDp))
    }
}
