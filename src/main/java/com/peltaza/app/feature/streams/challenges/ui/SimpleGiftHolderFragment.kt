/*
 * Bottom sheet that pages one challenge's gifts, one LiveChallengeGiftsFragment per section, with
 * a dot indicator following the selected page. The page count comes from the shared view model's
 * gift count, whose observer rebuilds the dots and refreshes the adapter. The adapter reads that
 * count through a captured local variable. The view model's UI events close the sheet on
 * CloseGifts.
 */
package com.peltaza.app.feature.streams.challenges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.ui.widget.indicator.CircleIndicators
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SimpleGiftHolderFragment : BottomSheetDialogFragment() {

    lateinit var pager: ViewPager2
    lateinit var indicator: CircleIndicators
    /**
     * Read lazily from arguments, falls back to -1 when absent, and is passed unchanged to every
     * page.
     */
    private val challengeId by lazy {
        arguments?.getInt(".argChallengeId") ?: -1
    }
    val viewModel: LiveChallengeViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_simple_gift_holder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView = view.findViewById<TextView>(R.id.simple_gift_title)
        pager = view.findViewById(R.id.simple_gift_pager)
        indicator = view.findViewById(R.id.simple_gift_indicators)

        // Shared by the count observer and getItemCount. It stays 0, so the pager shows no pages,
        // until a count is delivered.
        var size = 0
        viewModel.streamGiftsCount.observe(viewLifecycleOwner) {
            // Rounds up so a trailing partial section gets a page: 25 gifts at 10 per section give 3 pages.
            size = (it + viewModel.itemsPerSection - 1) / viewModel.itemsPerSection
            // Clears the old dots before creating size new ones, with the current page marked.
            indicator.removeAllViews()
            indicator.createIndicators(size, pager.currentItem)
            pager.adapter?.notifyDataSetChanged()
        }
        pager.adapter = object :
            FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {

            // Caches fragments by position, so a position requested again gets the same instance
            // back.
            val keys = mutableMapOf<Int, Fragment>()

            override fun getItemCount(): Int {
                return size
            }

            override fun createFragment(position: Int): Fragment {
                // Each page receives its section index and the challenge id.
                return keys.getOrPut(position) {
                    LiveChallengeGiftsFragment().apply {
                        arguments = bundleOf(
                            ".argSection" to position,
                            ".argChallengeId" to challengeId
                        )
                    }
                }
            }
        }

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator.animatePageSelected(position)
            }
        })
        // Turns off nested scrolling on ViewPager2's inner RecyclerView, so its swipes are not
        // passed on as nested scrolls to the enclosing bottom sheet.
        pager.children.filterIsInstance<RecyclerView>().firstOrNull()?.run {
            isNestedScrollingEnabled = false
        }

        // Resets the event before observing, because LiveData replays its latest value, and a
        // CloseGifts left from an earlier showing would otherwise dismiss this sheet at once.
        viewModel.uiEvents.value = LiveChallengeViewModel.UiEvent.Default
        viewModel.uiEvents.observe(viewLifecycleOwner) { event ->
            if (event == LiveChallengeViewModel.UiEvent.CloseGifts) {
                // Allowing state loss lets the event close the sheet even after its state has been
                // saved.
                dismissAllowingStateLoss()
            }
        }
    }
}
