/*
 * Card for the no-filters layout. createContentView inflates the layout and binds its action
 * button, and cardType reports 8. Unlike the no-people and no-connection cards, it does not
 * override onInterceptTouchEvent.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.peltaza.app.R

class ScrollableNoFiltersCardView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
) : ScrollableCardView(context, null, defStyleAttr) {

    lateinit var btnAction: Button

    private fun setupNoFiltersView(view: View) {
        btnAction = view.findViewById(R.id.btnAction)
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_stack_card_no_filters, null)
        setupNoFiltersView(view)
        return view
    }

    override fun cardType(): Int {
        return 8
    }
}
