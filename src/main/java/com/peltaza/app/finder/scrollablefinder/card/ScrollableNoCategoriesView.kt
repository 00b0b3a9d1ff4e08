/*
 * Card for the no-categories layout with no bound views. It inflates the layout without a parent,
 * never intercepts touches, and reports card type 20.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.peltaza.app.R

class ScrollableNoCategoriesView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
) : ScrollableCardView(context, null, defStyleAttr) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    override fun createContentView(): View =
            LayoutInflater.from(context).inflate(R.layout.item_stack_card_no_categories, null)

    override fun cardType(): Int = 20
}
