/*
 * Builds in code a scrolling list of gifts received in a live stream, stacked in a FrameLayout
 * with a centred message shown when there are none. Gifts come from a GiftsViewModel and profile
 * opening goes through a LiveStreamViewModel, both obtained through Koin's sharedViewModel and so
 * shared with the hosting activity. Tapping a gift opens its sender's profile, and the screen name
 * is reported to analytics once the view exists.
 */
package com.peltaza.app.feature.streams.gifts.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.feature.streams.gifts.adapter.ReceivedGiftAdapterDelegate
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.dpToPx

import kotlin.random.Random

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GiftsListFragment : Fragment() {
    /**
     * A new random value is drawn for each fragment instance, so it changes whenever the fragment
     * is recreated.
     */
    val tabId = Random.nextLong()
    private val viewModel: LiveStreamViewModel by sharedViewModel()
    private val giftsViewModel: GiftsViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Created before the observer below so it can be shown or hidden; padding is 32dp at the
        // sides and 60dp at the top, converted to pixels.
        val emptyView = TextView(context).apply {
            text = getString(R.string.livestream_gifts_empty_text)
            textSize = 15F
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setPadding(context.dpToPx(32F), context.dpToPx(60F), context.dpToPx(32F), 0)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.secondaryTitle))
        }

        val giftsList = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(this@GiftsListFragment.context)
            isNestedScrollingEnabled = true
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(MarginItemDecoration(2))
            // Keep the last items clear of the gift info panel
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                this@GiftsListFragment.context?.resources?.getDimension(R.dimen.gift_info_height)?.toInt() ?: 0
            )
        }
        // The adapter diffs successive lists with GIFT_DIFF; a tap passes the sender's user to
        // showProfile.
        val adapter = DelegateAdapter(ReceivedGiftAdapterDelegate.GIFT_DIFF).apply {
            addDelegate(ReceivedGiftAdapterDelegate { gift ->
                viewModel.showProfile(gift.sender.user)
            })
        }
        giftsList.adapter = adapter

        // Observing with viewLifecycleOwner stops updates when the view is destroyed even if the
        // fragment itself remains.
        giftsViewModel.streamGifts.observe(viewLifecycleOwner) { gifts ->
            if (gifts.isNullOrEmpty()) {
                // On a null or empty list only the message is made visible; submitList is not
                // called, so the adapter keeps whatever it last held.
                emptyView.setVisibility(View.VISIBLE)
            } else {
                emptyView.setVisibility(View.GONE)
                adapter.submitList(gifts)
            }
        }
        // The message is added after the list, so it is drawn on top of it.
        return FrameLayout(requireContext()).apply {
            addView(giftsList)
            addView(emptyView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reported here rather than in onCreateView so the screen is logged only after the view
        // hierarchy is in place.
        AnalyticsLogger.setCurrentScreen(activity, "GiftsListFragment")
    }
}
