/*
 * Supplies ViewPager2 pages from a fixed list of fragments, returning the stored instance at each
 * position.
 */
package com.peltaza.app.videotab

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class VideoTabPagerAdapter(fm: Fragment, private val pages: List<Fragment>) :
    FragmentStateAdapter(fm) {
    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = pages[position]
}
