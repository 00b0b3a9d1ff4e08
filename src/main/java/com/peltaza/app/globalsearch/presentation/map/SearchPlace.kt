/*
 * Runs a place search through the search strategy with two callbacks. Found places are wrapped as
 * bottom-sheet search items and posted as a state, and failures become an error event. A missing
 * host, thrown directly or as the cause, is shown as the no-connection text instead of the API
 * error.
 */
package com.peltaza.app.globalsearch.presentation.map

import android.app.Application
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.Event
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter
import java.net.UnknownHostException
import com.peltaza.app.R

internal suspend fun GlobalSearchMapViewModel.searchPlace(searchString: String) {
    searchStrategy.getResultsAsync(searchString, {
        val searchResults = mutableListOf<GlobalSearchBottomSheetAdapter.Item.SearchPlace>()
        it.forEach { place ->
            searchResults.add(GlobalSearchBottomSheetAdapter.Item.SearchPlace(place))
        }
        stateEmitter.postValue(
            GlobalSearchMapViewModel.State.ShowSearchResults(
                searchResults.toList(),
            )
        )
    }, {
        // Only one cause level is checked, so a more deeply nested host error falls back to the
        // API error.
        val errorResponse = if (it is UnknownHostException || it.cause is UnknownHostException) {
            ErrorResponse.getTextErrorResponse(getApplication<Application>().getString(R.string.no_connection))
        } else {
            ErrorResponse.getApiErrorResponse(it)
        }
        eventEmitter.postValue(Event.Error(errorResponse))
    })
}
