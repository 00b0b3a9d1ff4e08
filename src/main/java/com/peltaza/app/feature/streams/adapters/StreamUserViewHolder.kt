/*
 * Binds a user row in a stream's user list, from a plain user via bind or from a live-stream entry
 * via bindLiveStreamUser. bind runs the parent's binding, then hides the action button and
 * disables clicks when the row is the current user's own. bindLiveStreamUser sets the avatar
 * decoration and level badge from the entry first and finishes through bind.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.presentation.adapter.SimpleUserViewHolder
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.widget.LevelBadgeView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class StreamUserViewHolder(
    view: View,
    manager: RequestManager,
    val currentUserId: String,
    val onUserClick: (SimpleUser) -> Unit
) : SimpleUserViewHolder(view, manager.applyDefaultRequestOptions(RequestOptions.circleCropTransform())) {

    val viewActionBtn: TextView = view.findViewById(R.id.itemUserActionView)
    val avatarView: PeltazaUserAvatarView = view.findViewById(R.id.itemUserAvatar)
    val levelBadgeView: LevelBadgeView = view.findViewById(R.id.itemUserLevelBadge)

    init {
        viewActionBtn.text = itemView.context.getString(R.string.view).capitalize()
    }

    override fun bind(user: SimpleUser) {
        super.bind(user)
        // Ids are compared as text: a user id 42 and currentUserId "42" mark the row as the
        // owner's, which hides the button with INVISIBLE so the row layout keeps its width.
        val isOwner = user.id.toString() == currentUserId
        viewActionBtn.visibility = if (isOwner) View.INVISIBLE else View.VISIBLE
        itemView.isEnabled = !isOwner
        if (!isOwner) {
            viewActionBtn.onSingleClick { onUserClick.invoke(user) }
            itemView.onSingleClick { onUserClick.invoke(user) }
        }
    }

    fun bindLiveStreamUser(item: LiveStreamUser) {
        super.bind(item.user)
        val levelConfig = StreamLevelHelper.getLevelConfig(item.level)
        val delegate: PeltazaUserAvatarViewDelegate = if (item.isVip == true) {
            BadgeUserAvatarDelegateImpl(
                R.string.vip,
                R.color.gray_carbon,
                R.color.gray_40,
                Color.parseColor("#000000")
                )
        } else {
            LevelUserAvatarDelegateImpl()
        }
        avatarView.attachDelegate(delegate)
        avatarView.loadAvatar(item.user.image, "levelFrameUrl" to levelConfig.levelFrameSrc)
        levelBadgeView.updateLevelConfiguration(levelConfig.toLevelConfig())
        // Runs the parent's bind a second time, along with the owner check and click handling.
        bind(item.user)
    }
}
