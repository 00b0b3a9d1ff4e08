/*
 * Holds the views of one switch-filter row, looked up once by id when the holder is built.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener

class SwitchVH(view: View, val eventListener: FinderFilterListener) : RecyclerView.ViewHolder(view) {
    /**
     * subTitleView is bound to the item_title id, and activeText to the item_sub_title id.
     */
    val subTitleView: TextView = view.findViewById(R.id.finder_filter_switch_item_title)
    val switchBtn: SwitchCompat = view.findViewById(R.id.finder_filter_switch_item_action)
    val activeText: TextView = view.findViewById(R.id.finder_filter_switch_item_sub_title)
    val activeIcon: View = view.findViewById(R.id.finder_filter_switch_item_active_icon)
    val premiumIcon: ImageView = view.findViewById(R.id.finder_filter_switch_item_premium_icon)
}
