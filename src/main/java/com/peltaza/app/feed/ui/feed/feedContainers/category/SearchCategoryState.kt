/*
 * Holds whether search is open and whether results are loading.
 */
package com.peltaza.app.feed.ui.feed.feedContainers.category

data class SearchCategoryState(
    val activeSearch: Boolean,
    val loadingSearch: Boolean
)
