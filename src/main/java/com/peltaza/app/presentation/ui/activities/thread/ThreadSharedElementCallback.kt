/*
 * Points the shared-element transition at the photo the thread screen should show. While the
 * elements are mapped, it takes the adapter item at positionToShow, finds that item's view in the
 * photo list by its id, and maps the view under the first requested name. When the transition
 * ends, it runs doOnEnd and removes itself from the activity.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.view.View
import androidx.core.app.SharedElementCallback

class ThreadSharedElementCallback(
    private val activity: ThreadActivity,
    private val positionToShow: Int,
    private val doOnEnd: () -> Unit
) : SharedElementCallback() {

    override fun onMapSharedElements(
        names: MutableList<String>?,
        sharedElements: MutableMap<String, View>?
    ) {
        val adapterItems = activity.threadUserPhotosAdapter.items
        val listPhotoLayoutsToShow =
            adapterItems.getOrNull(positionToShow)

        // If the position is out of range or no view has that id, the map is left unchanged.
        listPhotoLayoutsToShow?.let { listPhoto ->
            activity.rvPhotos.findViewById<View>(listPhoto.id.toInt())?.let { itemPhotoView ->
                val shared = names?.firstOrNull() ?: itemPhotoView.transitionName
                sharedElements?.set(shared, itemPhotoView)
            }
        }
    }

    override fun onSharedElementEnd(
        names: MutableList<String>?,
        sharedElements: MutableList<View>?,
        sharedElementSnapshots: MutableList<View>?
    ) {
        doOnEnd()
        // Clearing the callback means later exit transitions do not reuse it.
        activity.setExitSharedElementCallback(null as SharedElementCallback?)
    }
}
