/*
 * Margin callback that sets only a left margin of the given pixel value and zeroes the rest.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.widget.LinearLayout

class RulePointMarginSetter(private val margin: Int) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.setMargins(margin, 0, 0, 0)
    }
}
