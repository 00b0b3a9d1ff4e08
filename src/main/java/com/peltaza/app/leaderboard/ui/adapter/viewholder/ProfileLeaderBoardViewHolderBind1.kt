/*
 * Handles a click on a profile row by category: follower and following lists toggle the follow
 * state, the gifters list opens a chat with the user, and any other category, including null,
 * ignores the click.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver

class ProfileLeaderBoardViewHolderBind1(
    private val category: LeaderBoardCategoryEntity.Category?,
    private val listener: LeaderBoardAdapterResolver.Listener,
    private val item: LeaderBoardInfo.Item.ProfileCommonFollow
    ) : (View) -> Unit {
    override fun invoke(it: View) {
        when (category) {
            LeaderBoardCategoryEntity.Category.FOLLOWERS,
            LeaderBoardCategoryEntity.Category.FOLLOWING -> {
                // Sends the target state: a followed user asks to unfollow, a null followed
                // asks to follow.
                listener.onClickFollow(
                    item.id,
                    !(item.followed ?: false)
                )
            }
            // Gifter rows open a chat instead of following.
            LeaderBoardCategoryEntity.Category.ALL_GIFTERS -> {
                listener.onChatClick(item.id)
            }
            else -> {
                /* Do nothing */
            }
        }
    }
}
