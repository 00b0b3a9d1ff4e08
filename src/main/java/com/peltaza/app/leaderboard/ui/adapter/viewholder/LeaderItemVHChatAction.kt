/*
 * Click handler that ignores the clicked view and asks the listener to open a chat, using the
 * bound user's id.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver

class LeaderItemVHChatAction(
    private val listener: LeaderBoardAdapterResolver.Listener,
    private val item: LeaderBoardInfo.Item.LeaderBoardUser
) :
    (View) -> Unit {
    override fun invoke(it: View) {
        listener.onChatClick(item.id)
    }
}
