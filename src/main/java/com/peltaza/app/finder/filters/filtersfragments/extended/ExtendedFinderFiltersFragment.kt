/*
 * Shows the finder filters of the Extended navigation type and inflates its own header layout.
 * Switch changes keep the base fragment's behaviour.
 */
package com.peltaza.app.finder.filters.filtersfragments.extended

import android.os.Bundle
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFiltersFactory

class ExtendedFinderFiltersFragment : BaseExtendedFinderFiltersFragment() {
  override fun extendedType(): FinderFiltersFactory.FiltersNavType =
    FinderFiltersFactory.FiltersNavType.Extended

  override fun initHeader() {
    extendedTutorial.setLayoutResource(R.layout.extended_finder_filters_header)
    extendedTutorial.inflate()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The page view is logged only after super.onViewCreated has done the base view setup.
    trackService.trackEvent("pageview_finderFiltersExtended")
      .enqueue(TrackingRequestCallback)
  }
}
