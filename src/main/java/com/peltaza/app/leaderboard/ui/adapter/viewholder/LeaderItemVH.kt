/*
 * Binds one leaderboard user row. The holder caches its child views once. setupAvatar picks an
 * avatar decoration and click behaviour from the user's flags, and setupFollowed sets up the
 * follow button from a nullable followed state. setupAvatar reads the mutable userType and
 * listener fields, so set them before binding if the viewers branch or the live-avatar click
 * should take effect.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.LevelBadgeView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class LeaderItemVH(view: View) : RecyclerView.ViewHolder(view) {
    val tvPositionNumber: TextView
    val ivPositionIcon: ImageView
    /**
     * Declared nullable, so every use of this view below goes through a safe call and is skipped
     * when the view is absent.
     */
    val ivAvatar: PeltazaUserAvatarView?
    val ivOnline: ImageView?
    val tvName: TextView
    val ivDiamonds: ImageView
    val tvDiamondsCount: TextView
    val btnFollow: Button?
    val levelBadge: LevelBadgeView

    /**
     * setupAvatar reads this to choose the VIEWERS branch.
     */
    var userType: LeaderBoardCategoryEntity.UserType? = null
    /**
     * The live-avatar click reads this when the click happens, not at bind time, so a null value
     * makes that click do nothing. setupFollowed takes its own listener parameter instead of this
     * field.
     */
    var listener: LeaderBoardAdapterResolver.Listener? = null

    init {
        tvPositionNumber = view.findViewById<TextView>(R.id.tvPositionNumber)
        ivPositionIcon = view.findViewById<ImageView>(R.id.ivPositionIcon)
        ivAvatar = view.findViewById<PeltazaUserAvatarView>(R.id.ivAvatar)
        ivOnline = view.findViewById<ImageView>(R.id.ivOnline)
        tvName = view.findViewById<TextView>(R.id.tvName)
        ivDiamonds = view.findViewById<ImageView>(R.id.ivDiamonds)
        tvDiamondsCount = view.findViewById<TextView>(R.id.tvDiamondsCount)
        btnFollow = view.findViewById<Button>(R.id.btnFollow)
        levelBadge = view.findViewById(R.id.tvLevelBadge)
    }

    /**
     * Takes the first matching case: a VIP badge, then a live badge with a join-stream click, then
     * the level delegate for viewers, and otherwise the default delegate with the online dot. For
     * example, a user with both isVip and isOnLiveStream true gets the VIP badge and no
     * join-stream click.
     */
    fun setupAvatar(user: LeaderBoardInfo.Item.LeaderBoardUser) {
        val levelConfig = StreamLevelHelper.getLevelConfig(user.level)
        // Clearing the click first matters because RecyclerView reuses holders, and a row that
        // showed a live user must not keep that user's join-stream click.
        ivAvatar?.setOnClickListener(null)
        ivAvatar?.isClickable = false

        val delegate: PeltazaUserAvatarViewDelegate = when {
            user.isVip == true -> BadgeUserAvatarDelegateImpl(
                R.string.vip, R.color.gray_carbon, R.color.gray_40, Color.parseColor("#000000")
            )
            user.isOnLiveStream == true -> setLiveUserAvatarDelegateImpl(ivAvatar, user)
            // A viewer who is not on a live stream gets the level delegate here.
            userType == LeaderBoardCategoryEntity.UserType.VIEWERS -> {
                if (user.isOnLiveStream == true) {
                    setLiveUserAvatarDelegateImpl(ivAvatar, user)
                } else {
                    LevelUserAvatarDelegateImpl()
                }
            }
            else -> {
                // Only this default branch shows or hides the online indicator.
                ivOnline?.setVisible(user.isOnline)
                DefaultUserAvatarDelegateImpl()
            }
        }

        ivAvatar?.apply {
            attachDelegate(delegate)
            // The frame URL comes from the config that StreamLevelHelper returns for the user's
            // level, and it is passed as a named pair.
            loadAvatar(user.avatarUrl, "levelFrameUrl" to levelConfig.levelFrameSrc)
        }
    }

    /**
     * Gives the passed avatar a borderless ripple and a single-click handler that joins the user's
     * stream, which is skipped when streamId is null. It then returns the live badge delegate.
     * Because it changes the view, call it only where its result is used.
     */
    fun setLiveUserAvatarDelegateImpl(
        ivAvatar: PeltazaUserAvatarView?,
        user: LeaderBoardInfo.Item.LeaderBoardUser
    ): BadgeUserAvatarDelegateImpl {
        ivAvatar?.run {
            setBackgroundResource(getSelectableItemBackgroundBorderlessResource())
            onSingleClick {
                user.streamId?.let { listener?.joinToStream(it) }
            }
        }
        return BadgeUserAvatarDelegateImpl(
            R.string.live, R.color.purePink, 0, Color.parseColor("#ff0096")
        )
    }

    fun setupFollowed(
        user: LeaderBoardInfo.Item.LeaderBoardUser,
        listener: LeaderBoardAdapterResolver.Listener,
        isFollowed: Boolean?
    ) {
        // The button is hidden when the followed state is unknown or the row is the owner's own
        // user.
        if (isFollowed == null || listener.isOwnerUser(user.id)) {
            btnFollow?.gone()
            return
        }
        btnFollow?.visible()

        @StringRes val updateTextId = when (isFollowed) {
            true -> R.string.stream_unfollow
            false -> R.string.stream_follow
        }
        btnFollow?.text = btnFollow?.string(updateTextId)

        btnFollow?.onSingleClick {
            // The click sends the opposite state, so a followed user (true) sends false to
            // unfollow.
            listener.onClickFollow(user.id, !isFollowed)
        }

        // Without a button there is no context for resolving colour lists, so styling stops here.
        val ctx = btnFollow?.context ?: return
        // A followed row gets black text on a grey tint, and an unfollowed row gets white text on
        // the accent tint.
        when (isFollowed) {
            true -> {
                btnFollow?.setTextColor(Color.BLACK)
                btnFollow?.backgroundTintList = ContextCompat.getColorStateList(ctx, R.color.grey_4)
            }
            false -> {
                btnFollow?.setTextColor(Color.WHITE)
                btnFollow?.backgroundTintList = ContextCompat.getColorStateList(ctx, R.color.colorAccent)
            }
        }
    }

}
