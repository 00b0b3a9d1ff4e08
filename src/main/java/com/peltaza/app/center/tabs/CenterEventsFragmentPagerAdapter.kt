package com.peltaza.app.center.tabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The events center's pages, one tab fragment each, in the order the tabs show them. */
class CenterEventsFragmentPagerAdapter(
    host: Fragment,
    val fragments: List<BaseCenterEventsFragment>
) : FragmentStateAdapter(host) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
