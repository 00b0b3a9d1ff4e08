/*
 * Backs a view pager with a mutable list of feature detail fragments, one page per list entry.
 */
package com.peltaza.app.promo.presentation.congratulation.simple.adapter.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peltaza.app.promo.presentation.congratulation.simple.FeatureDetailsFragment

class FeaturesPageAdapter(manager: FragmentManager) :
    FragmentStatePagerAdapter(manager, 0) {
    var fragments = ArrayList<FeatureDetailsFragment>()

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Marks every page as changed, so notifyDataSetChanged rebuilds all pages from the current
     * list.
     */
    override fun getItemPosition(any: Any) = POSITION_NONE

    override fun getCount() = fragments.size
}
