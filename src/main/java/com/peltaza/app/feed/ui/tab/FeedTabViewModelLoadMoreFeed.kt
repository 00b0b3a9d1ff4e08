/*
 * Appends the next feed page to the current list, replacing the trailing loading section, and
 * clears the more-loading flag on both success and failure.
 */
package com.peltaza.app.feed.ui.tab

import com.peltaza.app.feed.entity.FeedSectionStyle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun FeedTabViewModel.loadMoreFeedBody(nextUrl: String) {
    delay(300)
    val currentList = feedLiveData.value?.toMutableList() ?: mutableListOf()
    val nextPage = feedRepository.loadFeedMore(nextUrl)
    val newList = nextPage.getOrNull()
    if (newList != null) {
        // Every LOADING section is dropped before the new page is added after the existing
        // sections.
        currentList.removeIf { it.itemStyle == FeedSectionStyle.LOADING }
        currentList.addAll(newList)
        feedMoreLoadingState.emit(false)
        feedLiveData.postValue(currentList)
    } else {
        //remove loading item from UI
        withContext(Dispatchers.Main) {
            manageFeedLoadingItem(false)
        }
        feedMoreLoadingState.emit(false)
    }
}
