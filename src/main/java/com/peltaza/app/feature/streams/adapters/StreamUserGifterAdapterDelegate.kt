/*
 * Fills one top-gifter row for a delegate-based list adapter: isForViewType claims top-gifter
 * wrappers, layoutId and createViewHolder supply the row view and holder, and onBind writes the
 * wrapped user's avatar, level badge, name, online dot, medal and click action into that holder.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class StreamUserGifterAdapterDelegate(
    val onUserClick: (SimpleUser) -> Unit
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(item: Any?): Boolean {
        return item is LiveStreamViewModel.TopGifterWrapper
    }

    override fun layoutId(): Int {
        return R.layout.item_top_gifter_viewers
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return StreamUserGifterViewHolder(view, onUserClick)
    }

    override fun onBind(
        holder: RecyclerView.ViewHolder,
        adapterItem: Any?,
        oldItem: Any?
    ) {
        // Both casts throw if the adapter binds an item or holder this delegate did not claim, so
        // they depend on isForViewType and createViewHolder being used together.
        val viewHolder = holder as StreamUserGifterViewHolder
        val wrapper = adapterItem as LiveStreamViewModel.TopGifterWrapper
        val user = wrapper.user
        val levelConfig = StreamLevelHelper.getLevelConfig(user.level)
        // Only an explicit true selects the VIP badge decoration; false or null fall back to the
        // level-based decoration.
        val delegate: PeltazaUserAvatarViewDelegate = if (user.isVip == true) {
            BadgeUserAvatarDelegateImpl(
                R.string.vip,
                R.color.gray_carbon,
                R.color.gray_40,
                Color.parseColor("#000000")
                )
        } else {
            LevelUserAvatarDelegateImpl()
        }
        with(viewHolder) {
            avatarView.attachDelegate(delegate)
            avatarView.loadAvatar(user.user.image, "levelFrameUrl" to levelConfig.levelFrameSrc)
            badgeLevel.updateLevelConfiguration(levelConfig.toLevelConfig())
            nameView.text = user.user.name
            onlineView.visibility = if (user.user.isOnline) View.VISIBLE else View.GONE
            // Medal icon only for the top three positions
            iconBadge.setImageResource(
                when (wrapper.position) {
                    // Positions are zero-based, so position 0 gets the first-place medal; position
                    // 5 falls to 0, which leaves the image view empty so a recycled row keeps no
                    // earlier medal.
                    0 -> R.drawable.ic_top_gifter_1st
                    1 -> R.drawable.ic_top_gifter_2nd
                    2 -> R.drawable.ic_top_gifter_3rd
                    else -> 0
                }
            )
            // The listener is set on every bind so a recycled holder reports the user it now
            // shows, not an earlier one.
            itemView.onSingleClick { onUserClick.invoke(user.user) }
        }
    }
}
