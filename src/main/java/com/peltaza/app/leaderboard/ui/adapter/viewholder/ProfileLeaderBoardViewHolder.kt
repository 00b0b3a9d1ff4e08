/*
 * Binds one profile row of a leaderboard, looking up its child views once per holder and then
 * letting the adapter call setupAvatar and setupFollowed for each item. setupAvatar picks one
 * avatar decoration by priority (VIP, then live stream, then level), and setupFollowed shows or
 * hides a follow toggle. Holders are recycled, so each method resets what it may have set for an
 * earlier item: the avatar click is cleared, and the button is hidden or given a fresh label and
 * listener.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.widget.LevelBadgeView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class ProfileLeaderBoardViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * These lookups run once per holder, not once per bind, so binding stays cheap while rows are
     * reused.
     */
    val positionView = view.findViewById<TextView>(R.id.positionView)
    val levelAvatar = view.findViewById<PeltazaUserAvatarView>(R.id.levelAvatar)
    val levelBadge = view.findViewById<LevelBadgeView>(R.id.levelBadge)
    val userName = view.findViewById<TextView>(R.id.userName)
    val btnAction = view.findViewById<Button>(R.id.btnAction)
    val userScore = view.findViewById<TextView>(R.id.userScore)

    fun setupAvatar(item: LeaderBoardInfo.Item.ProfileCommonFollow, listener: LeaderBoardAdapterResolver.Listener) {

        // The config is fetched for every branch because the frame and the badge below use it
        // whether or not the avatar gets a VIP or live badge.
        val config = StreamLevelHelper.getLevelConfig(item.level)
        // Clearing first matters on reuse: only the live branch attaches a click, so a row that
        // showed a stream would otherwise still join it.
        levelAvatar.setOnClickListener(null)
        levelAvatar.isClickable = false

        // Branch order sets priority, so a VIP user with a stream shows the VIP badge and gets no
        // click to join.
        val delegate: PeltazaUserAvatarViewDelegate = when {
            item.isVip -> BadgeUserAvatarDelegateImpl(
                R.string.vip,
                R.color.gray_carbon,
                R.color.gray_40,
                "#000000".toColorInt()
            )
            // A streamId of 0 is treated like null, meaning no stream to join.
            item.streamId != null && item.streamId != 0L -> {
                levelAvatar.onSingleClick {
                    levelAvatar?.setBackgroundResource(levelAvatar.getSelectableItemBackgroundBorderlessResource())
                    listener.joinToStream(item.streamId)
                }

                BadgeUserAvatarDelegateImpl(
                    R.string.live,
                    R.color.purePink,
                    0,
                    "#ff0096".toColorInt()
                )
            }
            else -> LevelUserAvatarDelegateImpl()
        }

        levelAvatar.attachDelegate(delegate)
        levelAvatar.loadAvatar(item.avatarUrl, "levelFrameUrl" to config.levelFrameSrc)
        levelBadge.updateLevelConfiguration(config.toLevelConfig())
    }

    fun setupFollowed(item: LeaderBoardInfo.Item.ProfileCommonFollow, listener: LeaderBoardAdapterResolver.Listener, followEnable: Boolean?) {
        // A null followEnable hides the button, and so does the signed-in user's own row.
        if (followEnable != null && !listener.isOwnerUser(item.id)) {
            btnAction?.visible()
            val follow = followEnable
            // followEnable true means already followed: the label reads unfollow, a click sends
            // false, and the button is black on grey_4, while false gives follow, sends true, and
            // shows white on the accent colour.
            val textId = if (follow) R.string.stream_unfollow else R.string.stream_follow
            btnAction?.text = btnAction.string(textId)
            btnAction?.onSingleClick {
                listener.onClickFollow(item.id, !follow)
            }
            btnAction?.context?.let { context ->
                if (follow) {
                    btnAction.setTextColor(Color.BLACK)
                    btnAction.backgroundTintList = ContextCompat.getColorStateList(context, R.color.grey_4)
                } else {
                    btnAction.setTextColor(Color.WHITE)
                    btnAction.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorAccent)
                }
            }
        } else {
            btnAction?.gone()
        }
    }
}
