/*
 * Shared-element callback for returning from the photo viewer. It maps the transition to the grid
 * cell of the photo at the given position. When the transition ends, it detaches itself, passes
 * the viewer's extras to the caller and re-enables photo taps.
 */
package com.peltaza.app.gallery.albums

import android.os.Bundle
import android.view.View
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.gallery.data.GalleryPhotoItem

class ReenterSharedElementCallback(
    private val fragment: GalleryAlbumFragment,
    private val sharedItemPosition: Int,
    private val ctxActivity: FragmentActivity,
    private val onShareEnd: (Bundle) -> Unit,
    private val sharedExtras: Bundle
) : SharedElementCallback() {

    override fun onMapSharedElements(
        names: MutableList<String>?,
        sharedElements: MutableMap<String, View>?
    ) {
        // The cell is found by a view id equal to the photo's id, so a null item or a cell that is
        // not on screen leaves the mapping unchanged.
        val item = fragment.adapter.getItem(sharedItemPosition)
        val selectedViewHolder: View? =
            if (item == null) null else fragment.recycler.findViewById<View>((item as GalleryPhotoItem).id.toInt())
        if (selectedViewHolder != null && sharedElements != null) {
            // Map the first shared element name to the photo's view.
            val firstName = names?.firstOrNull() ?: selectedViewHolder.transitionName
            sharedElements[firstName] = selectedViewHolder
        }
    }

    override fun onSharedElementEnd(
        sharedElementNames: MutableList<String>?,
        sharedElements: MutableList<View>?,
        sharedElementSnapshots: MutableList<View>?
    ) {
        // Cleared so that later exits from the activity do not reuse this callback.
        ctxActivity.setExitSharedElementCallback(null as SharedElementCallback?)
        onShareEnd(sharedExtras)
        fragment.isPhotoViewed = false
    }
}
