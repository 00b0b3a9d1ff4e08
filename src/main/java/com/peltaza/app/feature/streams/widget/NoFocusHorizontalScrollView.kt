/*
 * A horizontal scroll view that offers no focusable children while a fling starts, and that
 * answers every request to focus a descendant itself.
 */
package com.peltaza.app.feature.streams.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

class NoFocusHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs, 0) {

    /*
     * Пока идёт fling, фокусируемых вьюшек нет,
     * а запрос фокуса в потомков не передаётся.
     */

    private var flingCallInProgress = false

    override fun fling(velocityX: Int) {
        // The flag is set only across the synchronous super.fling call, so getFocusables returns
        // an empty list only while that call runs.
        flingCallInProgress = true
        super.fling(velocityX)
        flingCallInProgress = false
    }

    override fun getFocusables(direction: Int): ArrayList<View> {
        return if (flingCallInProgress) ArrayList(0) else super.getFocusables(direction)
    }

    /**
     * Returning true reports the request as handled without asking any child.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return true
    }
}
