package com.peltaza.app.presentation.ui.views.recycler.managers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * Vertical [LinearLayoutManager] for lists whose adapter data can change while a layout pass is
 * running: an index that no longer exists ends that pass instead of crashing the list, and the
 * next pass lays out the new data.
 */
class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e)
        }
    }
}
