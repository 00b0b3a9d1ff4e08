/*
 * Margin callback that sets a 12dp left margin, converted through the holder's context, plus the
 * given right margin. Top and bottom margins are zero.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.widget.LinearLayout
import com.peltaza.app.ui.dpToPx

class RuleTextMarginSetter(private val holder: ContestRulesViewHolder, private val margin: Int) :
        (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.setMargins(holder.view.context.dpToPx(12f), 0, margin, 0)
    }
}
