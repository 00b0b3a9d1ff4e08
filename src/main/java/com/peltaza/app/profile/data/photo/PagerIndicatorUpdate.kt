/*
 * Shows the circle indicator, bound to the pager, when the adapter holds more than one page, and
 * hides it for one page or none.
 */
package com.peltaza.app.profile.data.photo

import android.view.View

class PagerIndicatorUpdate(private val fragment: ProfilePhotosFragment): () -> Unit {
    override fun invoke() {
        if (fragment.adapter.count > 1) {
            fragment.pagerIndicator.visibility = View.VISIBLE
            fragment.profilePhotosPager?.let { fragment.pagerIndicator.setViewPager(it) }
        } else {
            fragment.pagerIndicator.visibility = View.GONE
        }
    }
}
