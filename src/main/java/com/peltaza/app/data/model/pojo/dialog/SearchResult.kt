/*
 * One titled group of search results, with its type string and matching dialogs.
 */
package com.peltaza.app.data.model.pojo.dialog

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class SearchResult(
    val title: String,
    val type: String,
    val results: ArrayList<DialogResponse.Dialog>
)
