/*
 * Handles a row click by opening the profile of the item captured when the handler was built,
 * whatever view was clicked.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver

class ProfileLeaderBoardViewHolderBind2(
    private val listener: LeaderBoardAdapterResolver.Listener,
    private val item: LeaderBoardInfo.Item.ProfileCommonFollow
) : (View) -> Unit {
    override fun invoke(it: View) {
        listener.onOpenProfile(item)
    }
}
