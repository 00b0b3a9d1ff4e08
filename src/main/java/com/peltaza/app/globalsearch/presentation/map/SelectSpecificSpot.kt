/*
 * Makes a spot the current selection and shows it in the bottom sheet as a header, the spot row
 * and a reset entry, posted together with the spot as a state. Only manual picks are tracked, with
 * the spot's source and texts serialized as JSON.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.R
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.State
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter

internal fun GlobalSearchMapViewModel.selectSpecificSpot(spot: GSSpot, isManual: Boolean = false) {
    if (isManual) {
        val trackingMap: HashMap<String, Any?> = hashMapOf(
            "source" to spot.source,
            "title" to spot.primaryText,
            "subTitle" to spot.secondaryText,
        )

        analytics.trackEvent(
            "click_GlobalSearchMap_find",
            trackingMap.toJson(),
        )
    }

    // The reset flow reads this for its analytics and then clears it.
    currentSelectedSpot = spot

    val spotData = arrayListOf<GlobalSearchBottomSheetAdapter.Item>()
    spotData.add(GlobalSearchBottomSheetAdapter.Item.Header(R.string.global_search_list_header_selected_locations))
    spotData.add(GlobalSearchBottomSheetAdapter.Item.SelectedSpot(spot))
    spotData.add(GlobalSearchBottomSheetAdapter.Item.ResetUserSpots)

    stateEmitter.postValue(State.ShowSelectedSpot(spot, spotData))
}
