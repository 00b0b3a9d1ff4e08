/*
 * Contract for asynchronous place lookups: an implementation takes the query and reports either a
 * list of GlobalSearchPlace results or a GlobalSearchFindPlacesException through the two
 * callbacks.
 */
package com.peltaza.app.globalsearch.presentation.map.search.strategy

import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.exception.GlobalSearchFindPlacesException

interface IGlobalSearchPlaceSearchStrategy {
    fun getResultsAsync(
            searchString: String,
            onSuccess: (List<GlobalSearchPlace>) -> Unit,
            onFailure: (GlobalSearchFindPlacesException) -> Unit
    )
}
