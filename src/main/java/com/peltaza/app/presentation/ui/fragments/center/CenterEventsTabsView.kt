/*
 * Inflates a tab layout into this FrameLayout and keeps references to its title, counter
 * background and counter text for callers to fill in. showCounter and currentCount are plain
 * fields, and nothing shown here applies them to the views.
 */
package com.peltaza.app.presentation.ui.fragments.center

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.peltaza.app.R

class CenterEventsTabsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, null, 0) {
    var showCounter: Boolean = false
    var currentCount: Int = 0

    val titleView: TextView
    val bgCounterView: FrameLayout
    val counterTextView: TextView

    constructor(context: Context) : this(context, null, 0)


    /**
     * The view properties get their values here, so inflate must run before findViewById, or the
     * lookups return null.
     */
    init {
        inflate(context, R.layout.custom_tab_center_events_view, this)

        titleView = findViewById(R.id.tabTitle)
        bgCounterView = findViewById(R.id.bg_counter)
        counterTextView = findViewById(R.id.counter_text)
    }

}
