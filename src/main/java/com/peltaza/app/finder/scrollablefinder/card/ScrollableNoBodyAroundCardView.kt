/*
 * Card for the no-people layout. createContentView inflates the layout and binds its single action
 * button, and cardType reports 2.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.peltaza.app.R

class ScrollableNoBodyAroundCardView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
) : ScrollableCardView(context, null, defStyleAttr) {

    lateinit var btnAction: Button

    /**
     * Never intercepting lets the action button receive taps directly.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    private fun setupNobodyView(view: View) {
        btnAction = view.findViewById(R.id.btnAction)
    }

    /**
     * btnAction stays unset until this runs.
     */
    override fun createContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_stack_card_no_people, null)
        setupNobodyView(view)
        return view
    }

    override fun cardType(): Int {
        return 2
    }
}
