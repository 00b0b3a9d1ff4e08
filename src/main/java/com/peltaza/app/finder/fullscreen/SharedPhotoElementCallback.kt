/*
 * Maps a shared-element transition onto the given photo view, and when the transition ends it runs
 * doOnEnd and then detaches itself from the activity.
 */
package com.peltaza.app.finder.fullscreen

import android.view.View
import androidx.core.app.SharedElementCallback

class SharedPhotoElementCallback(
    private val photoView: View,
    private val doOnEnd: () -> Unit,
    private val finderFragment: FinderScrollableCardsFragment,
) : SharedElementCallback() {
    override fun onMapSharedElements(
        names: List<String>?,
        sharedElements: MutableMap<String, View>?
    ) {
        // Keys the view by the first requested name, falling back to its own transitionName when
        // names are null or empty, and a null map is left untouched.
        sharedElements?.put(
            names?.firstOrNull() ?: photoView.transitionName,
            photoView
        )
    }

    override fun onSharedElementEnd(
        names: List<String>?,
        views: MutableList<View>?,
        snapshots: MutableList<View>?
    ) {
        doOnEnd()
        // Clearing the exit callback stops this mapping from affecting later activity transitions.
        finderFragment.activity?.setExitSharedElementCallback(null as SharedElementCallback?)
    }
}
