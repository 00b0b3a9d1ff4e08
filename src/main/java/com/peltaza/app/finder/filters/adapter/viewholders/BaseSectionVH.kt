/*
 * Gives section-style filter rows a shared holder that looks up all of the row's child views once,
 * when the holder is built, so subclasses bind data to ready references.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

abstract class BaseSectionVH(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * All lookups run in the constructor, against the row view passed to RecyclerView.ViewHolder,
     * so the layout inflated for any subclass must carry every one of these ids.
     */
    val cellRootView: ViewGroup = view.findViewById(R.id.finder_filter_section_item_root)
    val subTitleView: TextView = view.findViewById(R.id.finder_filter_section_item_title)
    val selectArrow: ImageButton = view.findViewById(R.id.finder_filter_section_item_arrow)
    val activeText: TextView = view.findViewById(R.id.finder_filter_section_item_sub_title)
    val premiumIcon: ImageView =
        view.findViewById(R.id.finder_filter_section_item_premium_icon)
    val activeIcon: View = view.findViewById(R.id.finder_filter_section_item_active_icon)
    val textSectionView: ViewGroup = view.findViewById(R.id.finder_filter_section_item_content)
    val resetAllBtn: Button = view.findViewById(R.id.finder_filter_section_item_reset_all)
    val bottomExtendedLine: View = view.findViewById(R.id.finder_filter_section_item_divider)
}
