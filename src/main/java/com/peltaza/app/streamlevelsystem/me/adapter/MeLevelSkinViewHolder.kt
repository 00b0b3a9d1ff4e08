/*
 * Holds the title and the nested skin list of a skin row. It also holds a DelegateAdapter built
 * once with SkinRewardInfoDIFF and SkinRewardInfoDelegate.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.SkinRewardItem
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter

class MeLevelSkinViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title = view.findViewById<TextView>(R.id.me_level_frame_reward_skin_title)
    val skinList = view.findViewById<RecyclerView>(R.id.me_level_frame_reward_skin_list)
    /**
     * Tied to the holder's lifetime, so a recycled holder hands each new skin list to this same
     * adapter.
     */
    val adapter: DelegateAdapter<SkinRewardItem> = DelegateAdapter(SkinRewardInfoDIFF).apply {
        addDelegate(SkinRewardInfoDelegate())
    }
}
