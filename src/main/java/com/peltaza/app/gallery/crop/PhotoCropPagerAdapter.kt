/*
 * ViewPager2 adapter that shows one crop fragment per map entry. Page order follows the map's
 * iteration order, and each page's stable id is its key.
 */
package com.peltaza.app.gallery.crop

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PhotoCropPagerAdapter(
    private val photoCropFragmentList: Map<Long, PhotoCropFragment>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val itemsId = mutableListOf<Long>()

    override fun getItemCount(): Int {
        return photoCropFragmentList.size
    }

    override fun createFragment(position: Int): Fragment =
        photoCropFragmentList.values.elementAt(position)

    override fun getItemId(position: Int): Long =
        photoCropFragmentList.keys.elementAt(position)

    /**
     * Answers from itemsId, not from the map, so that list must hold the keys of the current pages
     * for their fragment state to be kept when the data changes.
     */
    override fun containsItem(itemId: Long): Boolean =
        itemsId.contains(itemId)
}
