/*
 * Builds FrameLayout params for a card pinned to the top and centred horizontally, at full width
 * and content height, with dp-based margins.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.peltaza.app.presentation.ui.views.widgets.ClickableCardView
import org.jetbrains.anko.dip

fun getDefaultCardLp(view: ClickableCardView): FrameLayout.LayoutParams {
    return FrameLayout.LayoutParams(
        /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
        /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        topMargin = view.context.dip(8)
        leftMargin = view.context.dip(16)
        rightMargin = leftMargin
        // This sets a property on the view itself, not on the params, so calling this function
        // also changes the view it is given.
        view.minimumHeight = view.context.dip(68)
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
    }
}
