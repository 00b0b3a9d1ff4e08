/*
 * Shows a GiftsRewardMultiplierItem as a multiplier heading with its title underneath, using the
 * GiftsRewardInfoViewHolder built here.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.GiftsRewardMultiplierItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class GiftsRewardInfoDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(item: Any?): Boolean {
        return item is GiftsRewardMultiplierItem
    }

    override fun layoutId(): Int {
        return R.layout.item_reward_gift_info
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return GiftsRewardInfoViewHolder(view)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // The casts throw on a mismatched holder or item; the payload is not used.
        viewHolder as GiftsRewardInfoViewHolder
        item as GiftsRewardMultiplierItem
        // The multiplier is prefixed with x, so a multiplier of 3 is shown as "x3".
        viewHolder.titleView.text = "x${item.multiplier}"
        viewHolder.descriptionView.text = item.title
    }

}
