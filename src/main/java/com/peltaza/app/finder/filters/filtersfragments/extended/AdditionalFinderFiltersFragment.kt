/*
 * Shows the finder filters of the Additional navigation type. The base fragment gets that type
 * from extendedType, and this class inflates its own header. It also logs a page view and logs
 * each switch toggle before passing the toggle to the parent filter fragment.
 */
package com.peltaza.app.finder.filters.filtersfragments.extended

import android.os.Bundle
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFiltersFactory
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem

class AdditionalFinderFiltersFragment : BaseExtendedFinderFiltersFragment() {
  override fun extendedType(): FinderFiltersFactory.FiltersNavType =
    FinderFiltersFactory.FiltersNavType.Additional

  override fun initHeader() {
    // The layout resource is set before inflate so that inflate builds this header.
    extendedTutorial.setLayoutResource(R.layout.additional_finder_filters_header)
    extendedTutorial.inflate()
  }

  /**
   * Sends the tracking event without waiting for its result, then forwards the change. For
   * example, checking an item with key "k" logs "click_finderFiltersExtended_k" with "enabled: 1".
   * Forwarding is skipped when no parent fragment is set.
   */
  override fun onSwitchChange(item: SwitchFilterItem, isSwitchChecked: Boolean) {
    viewModel.trackService.trackEvent(
      "click_finderFiltersExtended_" + item.key,
      "enabled: " + if (isSwitchChecked) "1" else "0"
    )
      .enqueue(TrackingRequestCallback)
    parentFinderFilterFragment?.onSwitchSuccessChange(item, isSwitchChecked)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    trackService.trackEvent("pageview_finderFiltersAdditional")
      .enqueue(TrackingRequestCallback)
  }
}
