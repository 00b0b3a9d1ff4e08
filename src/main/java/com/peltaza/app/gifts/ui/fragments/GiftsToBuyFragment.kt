/*
 * Shows one section of the gift catalogue in a three-column grid and passes taps back to a view
 * model shared with the enclosing screen. The section index read from the arguments picks which
 * sub-list is observed, and it also sets the page number in tracking. Colour emissions from the
 * view model are pushed into the adapter delegate and rebind every item the adapter holds. A tap
 * starts gift selection on the IO dispatcher only while no combo is counting.
 */
package com.peltaza.app.gifts.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.fragment.TrackFromOutsideFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.adapter.GiftAdapterDelegate
import com.peltaza.app.gifts.ui.selectGift
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip

import org.koin.android.ext.android.inject

class GiftsToBuyFragment : Fragment(), TrackFromOutsideFragment, GiftAdapterDelegate.GiftAdapterListener {
    /**
     * Resolved on first use from the parent fragment, so this fragment must be a child of
     * GiftsScreenFragment; under any other parent the cast throws.
     */
    val giftsViewModel: GiftsViewModel by lazy { (parentFragment as GiftsScreenFragment).giftsViewModel }
    private val trackService by inject<TrackService>()
    private val adapter = DelegateAdapter<StreamGift>(GiftAdapterDelegate.GIFT_DIFF)
    private val iAdapterDelegate = GiftAdapterDelegate(this)
    /**
     * Zero-based section index, kept for both the list lookup and the page number in tracking.
     */
    private var section = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val rv = RecyclerView(context, null).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Three columns of vertical scrolling.
        rv.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rv.addItemDecoration(MarginItemDecoration(requireActivity().dip(4)))
        // The gift delegate is registered before the adapter is attached, so the first submitted
        // list already has a delegate to bind with.
        adapter.addDelegate(iAdapterDelegate)
        rv.adapter = adapter
        rv.isNestedScrollingEnabled = true
        // A missing bundle or key both give section 0.
        section = arguments?.getInt(".argPosition") ?: 0
        giftsViewModel.run {
            sectionSubList(section)
                .observe(viewLifecycleOwner) { adapter.submitList(it) }

            // Each colour emission replaces the provider. The lambda captures that emission's
            // colour, and the shown gifts are bound again with it (in their own holders, as a
            // change with a payload, so no item animation is cut off).
            giftsColorState.observe(viewLifecycleOwner) { color ->
                iAdapterDelegate.colorState = { color.drawable }
                adapter.notifyItemRangeChanged(0, adapter.itemCount, color)
            }
        }
        return rv
    }

    override fun onGift(item: StreamGift) {
        if (giftsViewModel.comboCounter <= 0) { // no new selection while a combo is running
            // Runs in the view model's scope rather than this fragment's, so the selection is not
            // cancelled when this page's view goes away.
            giftsViewModel.viewModelScope.launch(Dispatchers.IO) {
                selectGift(giftsViewModel, item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "GiftsToBuyFragment")
    }

    override fun ownerUserLevel(): Int {
        return giftsViewModel.ownerUserStreamLevel
    }

    override fun trackPageView() {
        // The block waits until the fragment is resumed, and any exception from building or
        // enqueuing the request is logged rather than thrown.
        lifecycleScope.launchWhenResumed {
            try {
                // page_num is one-based: section 2 is sent as page_num 3, and the context falls
                // back to "stream" when ".argContext" is absent.
                trackService.trackEventAndCtx("pageview_LiveStreamViewerGifts", (giftsViewModel.dataToTrack() + ("page_num" to section + 1)).toJson(), arguments?.getString(".argContext") ?: "stream").enqueue(TrackingRequestCallback)
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
            }
        }
    }
}
