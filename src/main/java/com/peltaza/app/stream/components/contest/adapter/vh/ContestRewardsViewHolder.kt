/*
 * Holds the title text view of a contest rewards row.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.stream.components.contest.entity.ContestRewards

class ContestRewardsViewHolder(view: View): BaseContestViewHolder<ContestRewards>(view) {
    val rewardsTitleView: TextView = view.findViewById(R.id.rewardsTitle)
}
