/*
 * Click callback that forwards any view click to the adapter listener with the bound board's
 * contestId, ignoring which view was clicked.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.view.View
import com.peltaza.app.stream.components.contest.adapter.ContestAdapter
import com.peltaza.app.stream.components.contest.entity.ContestLeaderBoard

class ContestLeaderBoardSeeAllListener(private val listener: ContestAdapter.ContestAdapterListener, private val board: ContestLeaderBoard): (View) -> Unit {
    override fun invoke(view: View) {
        listener.onLeaderBoardSeeAllClick(board.contestId)
    }
}
