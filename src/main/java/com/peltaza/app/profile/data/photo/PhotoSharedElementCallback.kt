/*
 * Provides the shared element for the return transition, which is the pager view whose id equals
 * the id of the photo at positionToShow. When the transition ends, it runs doOnEnd and then
 * removes itself from the activity, so it serves a single return only.
 */
package com.peltaza.app.profile.data.photo

import android.view.View
import androidx.core.app.SharedElementCallback

class PhotoSharedElementCallback(
        private val fragment: ProfilePhotosFragment,
        private val positionToShow: Int,
        private val doOnEnd: () -> Unit
): SharedElementCallback() {

    override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
        // If there is no item at that position or no matching view, the map is left unchanged.
        val profilePhoto = fragment.adapter.getItem(positionToShow) ?: return
        val view = fragment.profilePhotosPager?.findViewById<View>(profilePhoto.id.toInt()) ?: return
        sharedElements?.put(
                names?.firstOrNull() ?: view.transitionName,
                view
        )
    }

    override fun onSharedElementEnd(names: MutableList<String>?, sharedElements: MutableList<View>?, sharedElementSnapshots: MutableList<View>?) {
        doOnEnd()
        fragment.activity?.setExitSharedElementCallback(null as SharedElementCallback?)
    }
}
