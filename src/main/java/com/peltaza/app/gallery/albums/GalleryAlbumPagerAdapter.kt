/*
 * Serves a fixed list of prebuilt album fragments to a ViewPager2, one page per list entry.
 */
package com.peltaza.app.gallery.albums

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** One page per album, in tab order. */
class GalleryAlbumPagerAdapter(
    private val fragments: List<Fragment>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = fragments.size
    /**
     * Returns the instance stored at that index instead of creating a new one.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
