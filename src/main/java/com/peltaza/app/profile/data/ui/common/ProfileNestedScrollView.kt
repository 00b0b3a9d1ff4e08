/*
 * A NestedScrollView that adds two settable fields and a scroll listener whose callback does
 * nothing.
 */
package com.peltaza.app.profile.data.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class ProfileNestedScrollView(context: Context, attrs: AttributeSet?) :
    NestedScrollView(context, attrs, 0) {


    var scrollMultiplier = 0.5f
    var isParallaxEnabled = false

    /**
     * The listener ignores all five arguments.
     */
    @SuppressLint("RestrictedApi")
    internal val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> }
}
