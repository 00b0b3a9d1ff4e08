/*
 * Holds a rules row's title and builds bold, black rule text views on demand. The caller supplies
 * the margins through a callback.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.graphics.Color
import android.graphics.Typeface.BOLD
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.stream.components.contest.entity.ContestRules

class ContestRulesViewHolder(view: View): BaseContestViewHolder<ContestRules>(view) {
    val rulesTitleView: TextView = view.findViewById(R.id.rulesTitle)
    fun createRuleTextView(withMargins: (LinearLayout.LayoutParams) -> Unit): TextView =
        TextView(view.context).apply {
            val params =
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // The caller's callback, such as RulePointMarginSetter or RuleTextMarginSetter,
            // changes the params before they are attached. textSize is 15sp.
            withMargins(params)
            layoutParams = params
            setTypeface(null, BOLD)
            setTextColor(Color.BLACK)
            textSize = 15f
        }
}
