/*
 * Holds the feed tab's screen state: the main feed list, search results, refresh and loading
 * flags, and UI action and navigation events. Construction starts the first feed load. Paging and
 * search are launched on the IO dispatcher through extension functions that write into the same
 * LiveData and flows. A loading placeholder section is added to and removed from the end of the
 * feed list, and clicks and page views are reported through the tracking service.
 */
package com.peltaza.app.feed.ui.tab

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feed.data.FeedTabBridge
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.entity.FeedSectionStyle
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.remote.FeedRepository

import kotlin.random.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FeedTabViewModel(
    application: Application,
    val feedRepository: FeedRepository,
    val trackService: TrackService,
    val bridge: FeedTabBridge
) : BaseViewModel(application) {

    /**
     * Set after the first non-empty search result is tracked, so the search-result page view is
     * sent at most once per ViewModel.
     */
    var firstSearchPageViewTrack = false
    /**
     * Read by onDeeplink to label a click as category_page when no search text is entered.
     */
    var isOnCategory = false
    val feedLiveData = MutableLiveData<List<FeedSection>>()
    val feedSearchLiveData = MutableLiveData<List<FeedSection>>()
    val searchActiveState = MutableStateFlow(false)
    val searchInputState = MutableStateFlow("")
    val searchLoadingState = MutableStateFlow(false)
    val refreshState = MutableStateFlow(false)
    val searchAtScrollState = MutableStateFlow(true)
    val feedMoreLoadingState = MutableStateFlow(false)
    val feedUiStateLiveData = MutableLiveData<FeedTabUiState>()
    val feedScrollStateFlow = MutableStateFlow(0)
    val feedNavigationLiveData = MutableLiveData<FeedNavigation>()
    val activeTutorial = MutableStateFlow<Boolean>(false)

    init {
        // get feed data
        refreshState.value = true
        loadFeed()
    }

    /**
     * Load the main feed.
     */
    fun loadFeed() {
        viewModelScope.launch(IO) {
            val result = feedRepository.loadFeed()
            if (result.isSuccess()) {
                val data = result.getOrNull() ?: listOf()
                feedLiveData.postValue(data)
                // page view tracking
                trackService.trackEvent("pageview_feed_element", data.map { it.type }.toString()).enqueue(TrackingRequestCallback)
                refreshState.value = false
                // When the repository reports a tutorial type, the tutorial start is posted two
                // seconds after the feed list.
                if (feedRepository.feedTutorialType != null) {
                    delay(2000)
                    feedNavigationLiveData.postValue(FeedNavigation.FEED_START_TUTORIAL)
                }
            } else {
                // Empty list
                feedLiveData.postValue(listOf())
                // A failed load still posts an empty list and ends refreshing, so the UI never
                // waits on a missing result.
                refreshState.value = false
            }
        }
    }

    fun manageFeedLoadingItem(addLoadingItem: Boolean) {
        val loadingItemStyle = FeedSectionStyle.LOADING
        // Works on a copy of the current list and writes it back with setValue, so it must run on
        // the main thread; loadMoreFeedBody switches to Dispatchers.Main before calling it.
        val currentSections = feedLiveData.value?.toMutableList() ?: mutableListOf()
        val item = currentSections.find { it.itemStyle == loadingItemStyle }
        // At most one loading section is added: [A, B] with true becomes [A, B, LOADING], and a
        // second true call changes nothing; false removes every LOADING-styled section.
        if (addLoadingItem && item == null) {
            currentSections.add(FeedSection(id = Random.nextInt(), type = FeedSectionType.LOADING, itemStyle = FeedSectionStyle.LOADING))
        } else if (!addLoadingItem && item != null) {
            currentSections.removeIf { it.itemStyle == loadingItemStyle }
        }
        feedLiveData.value = currentSections
    }

    /**
     * Send Analytics, consume tutorial steps and process the deepLink action.
     */
    fun onDeeplink(deeplink: String, itemType: String? = null, itemId: Int? = null) {
        val target = when {
            // Any non-blank search text takes precedence over the category flag; whitespace-only
            // input such as "  " falls through to category_page or feed.
            searchInputState.value.let { it.isNotEmpty() && !it.isBlank() } -> "search_result"
            isOnCategory -> "category_page"
            else -> "feed"
        }
        // Any element click hides an active tutorial.
        activeTutorial.value = false
        trackService.trackEventAndCtx(
            "click_feed_element",
            mapOf("key" to itemType, "id" to itemId).toJson(),
            target
        ).enqueue(TrackingRequestCallback)
        feedUiStateLiveData.value = FeedTabUiState.DeeplinkAction(deeplink)
    }

    fun onFeedSearchClick() {
        trackService.trackEventAndCtx("click_experience_search", "feed")
            .enqueue(TrackingRequestCallback)
    }

    fun updateSearchState(startSearch: Boolean) {
        searchLoadingState.value = startSearch
        searchActiveState.value = startSearch
        // Results are cleared to null both when search starts and when it ends; the typed query is
        // reset only when leaving search.
        feedSearchLiveData.value = null
        if (!startSearch) searchInputState.value = ""
    }

    fun loadMoreFeed(nextUrl: String) {
        viewModelScope.launch(IO) { loadMoreFeedBody(nextUrl) }
    }

    fun searchInFeed(query: String) {
        viewModelScope.launch(IO) { searchInFeedBody(query) }
    }
}
