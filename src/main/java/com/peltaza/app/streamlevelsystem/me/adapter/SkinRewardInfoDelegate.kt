/*
 * Shows a SkinRewardItem as a RecyclerView row. isForViewType accepts the item, and
 * createViewHolder wraps the view inflated from layoutId in a SkinRewardInfoViewHolder. onBind
 * then fills that holder's title and avatar.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.SkinRewardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class SkinRewardInfoDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {

    /**
     * This is a type check only. onBind relies on it having returned true, because onBind's two
     * casts throw for any other holder or item.
     */
    override fun isForViewType(items: Any?): Boolean =
        items is SkinRewardItem

    override fun createViewHolder(view: View): RecyclerView.ViewHolder =
        SkinRewardInfoViewHolder(view)

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        items: Any?,
        payload: Any?
    ) {
        with(viewHolder as SkinRewardInfoViewHolder) {
            val item = items as SkinRewardItem

            title.text = item.title

            // The avatar delegate is attached before loadAvatar is called. The item's icon is
            // passed under the "levelFrameUrl" key, and payload is ignored.
            skinAvatar.attachDelegate(LevelUserAvatarDelegateImpl())
            skinAvatar.loadAvatar(
                item.avatarUrl,
                "levelFrameUrl" to item.icon
            )
        }
    }

    override fun layoutId(): Int = R.layout.item_me_level_skin_reward_info
}
