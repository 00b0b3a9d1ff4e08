/*
 * Holds a leaderboard row's title, "see all" button and nested list, together with its listener.
 * The holder carries that list's own layout manager.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.stream.components.contest.entity.ContestLeaderBoard

class ContestLeaderBoardViewHolder(view: View, val leaderBoardListener: LeaderBoardAdapterResolver.Listener) :
        BaseContestViewHolder<ContestLeaderBoard>(view) {
    val leaderBoardTitleView: TextView = view.findViewById(R.id.leaderBoardTitle)
    val leaderBoardSeeAll: Button = view.findViewById(R.id.leaderBoardSeeAll)
    val leaderBoardRecyclerView: RecyclerView = view.findViewById(R.id.leaderBoardRecyclerView)
    /**
     * A separate vertical LinearLayoutManager, built from the holder's context, for each holder.
     */
    val lm: LinearLayoutManager = LinearLayoutManager(view.context)

}
