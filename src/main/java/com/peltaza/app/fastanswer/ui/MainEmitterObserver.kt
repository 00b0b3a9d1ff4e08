package com.peltaza.app.fastanswer.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.videotab.stream.presentation.StreamSpanSizeLookup
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment

/**
 * The stream tab's list observer (the StreamTabFragment case of
 * FastAnswerFragmentExternalSyntheticLambda1).
 */
class MainEmitterObserver(private val fragment: StreamTabFragment) : Observer<List<AdapterItem>> {
    override fun onChanged(value: List<AdapterItem>) {
        val recycler = fragment.recycler ?: return
        // Setup runs only when the first list arrives. Running it again would add one more margin
        // decoration each time.
        if (recycler.layoutManager == null) {
            val manager = GridLayoutManager(fragment.context, 2)
            manager.spanSizeLookup = StreamSpanSizeLookup(fragment)
            recycler.layoutManager = manager
            recycler.itemAnimator = null
            // 4 dp converted to pixels, or 12 when the fragment has no context.
            recycler.addItemDecoration(MarginItemDecoration(fragment.context?.dpToPx(4.0f) ?: 12))
            recycler.adapter = fragment.streamListAdapter
        }
        // toList() gives the adapter a list of its own, so later changes to the observed list
        // don't alter what it diffs.
        fragment.streamListAdapter.submitList(value.toList())
        // The pull-to-refresh spinner stops once data is shown.
        fragment.refresh?.isRefreshing = false
    }
}
