/*
 * Card view for the location prompt. createContentView inflates the prompt layout without a parent
 * and binds its background, body text and two buttons to public fields, so callers can only use
 * those fields after that call. This card passes attrs on to the superclass, and cardType reports
 * 3.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R

class ScrollableLocationCardView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
) : ScrollableCardView(context, attrs, defStyleAttr) {

    /**
     * These lateinit fields throw if they are read before createContentView has run.
     */
    lateinit var backgroundView: ViewGroup
    lateinit var textBody: TextView
    lateinit var btnPositive: Button
    lateinit var btnNegative: Button

    private fun setupLocationView(view: View) {
        backgroundView = view.findViewById(R.id.root_view_location_prompt)
        textBody = view.findViewById(R.id.txtSubtitle)
        btnPositive = view.findViewById(R.id.btnAction)
        btnNegative = view.findViewById(R.id.btnAction2)
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_stack_card_location_prompt, null)
        setupLocationView(view)
        return view
    }

    override fun cardType(): Int {
        return 3
    }
}
