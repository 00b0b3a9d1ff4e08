package com.peltaza.app.domain

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.data.model.pojo.dialog.DialogSearchResults
import com.peltaza.app.data.model.pojo.dialog.SearchResult

class SearchResultsRequestListener(
    private val successCallback: (ArrayList<SearchResult>) -> Unit,
    private val errorCallback: (Throwable) -> Unit
): RequestModelListener<Any> {
    /**
     * Throws ClassCastException if responseBody is not DialogSearchResults; a null responseBody
     * or null results reaches errorCallback as NullPointerException.
     */
    override fun onSuccess(responseBody: Any?) {
        val searchResults = responseBody as DialogSearchResults?
        searchResults?.results.let {
            if (it != null)
                successCallback(it)
            else errorCallback(NullPointerException())
        }
    }

    override fun onFailure(error: ErrorResponse?) {
        // When originalError is null, errorCallback receives a generic Exception.
        errorCallback(error?.originalError ?: Exception())
    }
}
