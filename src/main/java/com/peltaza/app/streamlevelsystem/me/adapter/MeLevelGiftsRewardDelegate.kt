/*
 * Binds a GiftsRewardMeLevelEntity into a titled grid whose column count follows the screen width.
 * Unlike the plain gifts row, it builds a new DelegateAdapter with GiftsRewardInfoDelegate on each
 * bind. It attaches that adapter to the holder's nested RecyclerView before it submits the reward
 * list.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.GiftsRewardMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.screenWidthPx

class MeLevelGiftsRewardDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(t: Any?): Boolean = t is GiftsRewardMeLevelEntity

    override fun onBind(holder: RecyclerView.ViewHolder, t: Any?, payload: Any?) {
        val vh = holder as MeLevelGiftsRewardViewHolder
        val item = t as GiftsRewardMeLevelEntity
        vh.giftRewardInfoTitle.setText(item.description)
        val adapter = DelegateAdapter(GiftsRewardInfoDiff).apply {
            addDelegate(GiftsRewardInfoDelegate())
        }
        // one column per 88dp of screen width
        val screenWidth = vh.itemView.context.screenWidthPx()
        val dp88 = vh.itemView.context.dpToPx(88f)
        // Integer division floors the count, so 88dp acts as a minimum column width. On a 1080 px
        // screen where 88dp is 264 px, 1080 / 264 gives 4 columns, and the grid splits the full
        // width among those 4 spans.
        val spanCount = screenWidth / dp88
        val gridLayout = GridLayoutManager(vh.itemView.context, spanCount)
        vh.giftRewardInfoGroup.layoutManager = gridLayout
        vh.giftRewardInfoGroup.adapter = adapter
        adapter.submitList(item.giftsRewardList)
    }

    override fun layoutId(): Int {
        return R.layout.item_me_level_gifts_reward
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return MeLevelGiftsRewardViewHolder(view)
    }
}
