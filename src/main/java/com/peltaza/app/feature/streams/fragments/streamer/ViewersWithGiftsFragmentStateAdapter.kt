/*
 * Pages through a fixed list of fragments in which only the visible page is resumed. Item ids come
 * from each fragment's tabId. A fragment that is not in the list reports POSITION_NONE, and the
 * two lookup helpers return -1 when the list has no fragment of that type.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.peltaza.app.feature.streams.gifts.fragment.GiftsListFragment
import kotlin.random.Random

class ViewersWithGiftsFragmentStateAdapter(
    fragments: List<Fragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * A copy is kept, so later changes to the caller's list do not affect the pages.
     */
    private val fragments = fragments.toMutableList()
    override fun getCount(): Int = fragments.size
    override fun getItem(position: Int): Fragment = fragments[position]
    /**
     * FragmentPagerAdapter uses this id to tag and find each page's fragment in the manager, so
     * one instance keeps the same id.
     */
    override fun getItemId(position: Int): Long = when (val f = fragments.getOrNull(position)) {
        is ViewersListFragment -> f.tabId
        is GiftsListFragment -> f.tabId
        else -> Random.nextLong()
    }

    override fun getItemPosition(`object`: Any): Int {
        return if (fragments.contains(`object`)) {
            fragments.indexOf(`object`)
        } else {
            POSITION_NONE
        }
    }

    /**
     * For example, in the list [gifts, viewers] this returns 1.
     */
    fun viewersPosition() = fragments.indexOfFirst { it is ViewersListFragment }
    fun giftsPosition() = fragments.indexOfFirst { it is GiftsListFragment }
}
