/*
 * Hands ViewPager2 fragments taken directly from the pages list, which drives both the page count
 * and the lookup.
 */
package com.peltaza.app.ui.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SimplePagerAdapter<T : Fragment>(fragment: Fragment) : FragmentStateAdapter(fragment) {
    var pages: List<T> = emptyList()

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): T {
        return pages[position]
    }
}
