/*
 * Search type keys, plus a wrapper holding the list of titled search result groups.
 */
package com.peltaza.app.data.model.pojo.dialog

import androidx.annotation.Keep

const val SEARCH_TYPE_MESSAGES = "messages"
const val SEARCH_TYPE_MUTUALS = "mutuals"
const val SEARCH_TYPE_RECENT = "recent"

@Keep
data class DialogSearchResults(
    val results: ArrayList<SearchResult>
)
