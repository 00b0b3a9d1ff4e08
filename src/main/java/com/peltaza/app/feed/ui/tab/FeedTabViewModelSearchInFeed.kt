/*
 * Runs a feed search and posts either the result sections or an empty list for no results, then
 * clears searchLoadingState on every path.
 */
package com.peltaza.app.feed.ui.tab

import com.peltaza.app.common.remote.TrackingRequestCallback

internal suspend fun FeedTabViewModel.searchInFeedBody(query: String) {
    val searchResult = feedRepository.searchCategory(query, null)
    val newFeedList = searchResult.getOrNull()
    if (newFeedList != null) {
        val firstFeedSectionItems = newFeedList.firstOrNull()?.items
        // Only the first section decides emptiness: a first section with zero items posts an empty
        // list even if later sections have items.
        if (firstFeedSectionItems != null && firstFeedSectionItems.isNotEmpty()) {
            feedSearchLiveData.postValue(newFeedList)
            if (!firstSearchPageViewTrack) {
                trackService.trackEventAndCtx("pageview_experience_search_result", "feed").enqueue(TrackingRequestCallback)
                firstSearchPageViewTrack = true
            }
        } else {
            // SHOW EmptySearchResult
            feedSearchLiveData.postValue(listOf())
        }
    } else {
        // A failed search shows the empty result too.
        feedSearchLiveData.postValue(listOf())
    }
    searchLoadingState.emit(false)
}
