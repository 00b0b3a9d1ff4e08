/*
 * Click handler that ignores the clicked view and hands the whole bound user item, not just its
 * id, to the listener to open a profile.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver

class LeaderItemVHOpenProfileAction(
    private val listener: LeaderBoardAdapterResolver.Listener,
    private val item: LeaderBoardInfo.Item.LeaderBoardUser
) :
    (View) -> Unit {
    override fun invoke(it: View) {
        listener.onOpenProfile(item)
    }
}
