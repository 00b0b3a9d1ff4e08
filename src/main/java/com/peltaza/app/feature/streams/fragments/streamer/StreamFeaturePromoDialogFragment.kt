/*
 * Shows a full-height bottom sheet that pages horizontally through promo items, with a snap helper
 * keeping one item per page and circle indicators bound to the list. Subclasses supply the
 * tracking labels and subscribeUi, which fills promoFeaturesAdapter and then calls
 * onPromoFeaturesSubmitted so the button label fits the item count. The action button advances one
 * page at a time until lastPage is set, then dismisses the sheet. The scroll listener, the button
 * and onPromoFeaturesSubmitted all share and update lastPage.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.adapters.ScrollablePromoMediaAdapter
import com.peltaza.app.ui.widget.indicator.CircleIndicators
import com.peltaza.app.ui.widget.indicator.withRecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class StreamFeaturePromoDialogFragment : BottomSheetDialogFragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View =
    inflater.inflate(R.layout.fragment_diamonds_promo, container, false)

  val viewModel by sharedViewModel<LiveStreamViewModel>()

  val promoFeaturesAdapter = ScrollablePromoMediaAdapter()

  /**
   * Shared by the button and the scroll listener, which read visible positions from it.
   */
  val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

  /**
   * Decides whether the action button scrolls forward or dismisses the sheet.
   */
  var lastPage = false

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Runs on any dismissal, whether from the button on the last page or from hiding the sheet.
    viewModel.trackingHelper.trackClickWithData(trackCloseClick())
  }

  abstract fun pageView(): String

  abstract fun trackNextClick(): String

  abstract fun trackCloseClick(): String

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    btnAction = view.findViewById(R.id.diamonds_promo_btn_action)
    recyclerView = view.findViewById(R.id.diamonds_promo_recycler)
    circleIndicators = view.findViewById(R.id.diamonds_promo_indicators)

    btnAction.setOnClickListener {
      if (!lastPage) {
        viewModel.trackingHelper.trackClickWithData(trackNextClick())
        // Targets one past the last fully visible item, so on page 0 of 3 it scrolls to 1; if none
        // is fully visible, the position is -1 and the target becomes 0.
        recyclerView.smoothScrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1)
      } else {
        dismiss()
      }
    }

    // Open the sheet fully expanded at screen height
    val dialog = this.dialog as? BottomSheetDialog
    if (dialog != null) {
      // Falls back to 0 when the fragment has no context.
      val heightPixels = context?.resources?.displayMetrics?.heightPixels ?: 0
      val behavior = dialog.behavior

      // A peek height equal to the screen height, together with skipCollapsed and isHideable,
      // means dragging down hides the sheet instead of stopping half-open.
      behavior.setPeekHeight(heightPixels, true)
      behavior.state = BottomSheetBehavior.STATE_EXPANDED
      behavior.skipCollapsed = true
      behavior.isHideable = true
    }

    recyclerView.apply {
      adapter = promoFeaturesAdapter
      layoutManager = linearLayoutManager
      setHasFixedSize(true)
    }
    // Snapping stops each fling on a single item, so item positions map to pages.
    PagerSnapHelper().attachToRecyclerView(recyclerView)

    circleIndicators.withRecyclerView(recyclerView)

    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Read only once scrolling is idle, so the snapped page has settled; with 3 items, index
          // 2 sets lastPage.
          val lastPageIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
          lastPage = recyclerView.adapter?.run { lastPageIndex == itemCount - 1 } ?: false
          btnAction.text = if (lastPage) getString(R.string.common_got_it) else getString(R.string.next)
        }
      }
    })

    subscribeUi()

    viewModel.trackingHelper.trackPageView(pageView())
  }

  abstract fun subscribeUi()

  /**
   * Called once a subclass's list is shown: with a single page the button already reads "got it".
   */
  fun onPromoFeaturesSubmitted() {
    // Zero or one item counts as the last page, so the first tap dismisses the sheet.
    lastPage = promoFeaturesAdapter.itemCount <= 1
    btnAction.text = if (lastPage) getString(R.string.common_got_it) else getString(R.string.next)
  }

  /**
   * Assigned in onViewCreated; reading these earlier throws.
   */
  lateinit var btnAction: Button
  lateinit var recyclerView: RecyclerView
  lateinit var circleIndicators: CircleIndicators
}
