/*
 * Links a pager to a position callback. bind replaces the adapter's mPhotos with the images and
 * puts the adapter on the pager. It also registers a PhotoPageSelectedListener that calls back
 * with each selected page.
 */
package com.peltaza.app.common.viewpager.swipedismiss

import androidx.viewpager.widget.ViewPager
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.presentation.ui.adapters.pagers.photoView.PhotoViewPagerAdapter

class PhotoViewController(val viewPager: ViewPager, onCurrentItemChangeListener: (Int) -> Unit) {

    var photoViewPagerAdapter: PhotoViewPagerAdapter? = null
    val onCurrentItemChangeListener = onCurrentItemChangeListener

    /** Fills the adapter with the images, puts it on the pager and reports each selected page. */
    fun bind(adapter: PhotoViewPagerAdapter, images: List<Image>) {
        photoViewPagerAdapter = adapter
        adapter.mPhotos.clear()
        adapter.mPhotos.addAll(images)
        adapter.notifyDataSetChanged()
        viewPager.adapter = adapter
        // Every bind adds one more listener to the same pager, and none is removed.
        viewPager.addOnPageChangeListener(PhotoPageSelectedListener(this))
    }
}
