/*
 * Groups a user's current, selected, favorite and popular spots and flattens the two lists into
 * bottom-sheet adapter rows.
 */
package com.peltaza.app.globalsearch.data.model

import com.peltaza.app.R
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter

data class UserSpots(
    var current: GSSpot? = null,
    var selected: GSSpot? = null,
    val favorites: MutableList<GSSpot> = mutableListOf(),
    val popular: MutableList<GSSpot> = mutableListOf()
) {
    /**
     * Only the two lists are emitted, each behind its own header, and an empty list adds no
     * header; two favorites and no popular spots give three items.
     */
    fun mapToAdapterItems(): List<GlobalSearchBottomSheetAdapter.Item> {
        val res: MutableList<GlobalSearchBottomSheetAdapter.Item> = mutableListOf()
        if(favorites.isNotEmpty()) {
            res.add(GlobalSearchBottomSheetAdapter.Item.Header(R.string.global_search_list_header_saved_locations))
            favorites.forEach { res.add(GlobalSearchBottomSheetAdapter.Item.RecentSpot(it)) }
        }
        if(popular.isNotEmpty()) {
            res.add(GlobalSearchBottomSheetAdapter.Item.Header(R.string.global_search_list_header_popular_locations))
            popular.forEach { res.add(GlobalSearchBottomSheetAdapter.Item.PopularSpot(it)) }
        }
        return res
    }
}
