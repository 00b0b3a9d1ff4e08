/*
 * Card for the no-internet layout whose action button is bound when the content view is created.
 * It never intercepts touches and reports card type 0.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.peltaza.app.R

class ScrollableNoConnectionCardView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
) : ScrollableCardView(context, null, defStyleAttr) {

    lateinit var btnAction: Button

    /**
     * Returning false passes every touch to the children, so the button gets its taps.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Returns the inflated view and sets btnAction first.
     */
    override fun createContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_stack_card_no_internet, null)
        btnAction = view.findViewById(R.id.btnAction)
        return view
    }

    override fun cardType(): Int = 0
}
