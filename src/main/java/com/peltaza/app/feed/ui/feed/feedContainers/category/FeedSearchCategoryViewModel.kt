/*
 * Loads a category's feed and runs searches inside that category, publishing both through
 * LiveData. loadFeedByCategory fills feedCategoryLiveData. searchFeedByCategory runs one
 * replaceable search job, scoped by categoryId, and posts to feedSearchCategoryLiveData. It then
 * calls updateSearchState, which records the open and loading flags and clears results when
 * loading starts or search closes.
 */
package com.peltaza.app.feed.ui.feed.feedContainers.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.remote.FeedRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedSearchCategoryViewModel(
    val repository: FeedRepository,
    val trackService: TrackService
) : ViewModel() {
    val feedCategoryLiveData = MutableLiveData<List<FeedSection>>()
    val feedSearchCategoryLiveData = MutableLiveData<List<FeedSection>>()
    val searchState = MutableLiveData<SearchCategoryState>()

    val searchInputState = MutableStateFlow("")
    var categoryId: Long? = null

    /**
     * Set after the first non-empty search result is tracked, so the result page view is sent at
     * most once per ViewModel.
     */
    var firstSearchPageViewTrack = false

    private var searchJob: Job? = null

    fun updateSearchState(activeSearch: Boolean, loadingSearch: Boolean) {
        val currentSearchState = searchState.value
        searchState.value = SearchCategoryState(activeSearch, loadingSearch)
        if (loadingSearch) {
            feedSearchCategoryLiveData.value = emptyList()
        }
        // Closing search cancels any running search job before clearing the query text and
        // results.
        if (!activeSearch) {
            searchJob?.cancel()
            searchInputState.value = ""
            feedSearchCategoryLiveData.value = emptyList()
        }
    }

    fun loadFeedByCategory(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // A failed request is ignored, so the previously posted list stays in place.
            repository.searchExperienceByCategory(id).getOrNull()?.let {
                feedCategoryLiveData.postValue(it)
            }
        }
    }

    fun searchFeedByCategory(q: String) {
        // Each new query cancels the previous job, so searchJob only ever refers to the latest
        // search.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            val sections = repository.searchCategory(q, categoryId = categoryId).getOrNull()
            val firstSection = sections?.firstOrNull()
            // Results are only published when the first section has items
            if (sections != null && firstSection?.items?.isNotEmpty() == true) {
                feedSearchCategoryLiveData.postValue(sections)
                if (firstSearchPageViewTrack.not()) {
                    trackService.trackEventAndCtx(
                        "pageview_experience_search_result",
                        "category_page"
                    ).enqueue(TrackingRequestCallback)
                    firstSearchPageViewTrack = true
                }
            } else {
                feedSearchCategoryLiveData.postValue(emptyList())
            }
            // updateSearchState assigns LiveData values directly, which must happen on the main
            // thread, hence the switch away from IO.
            withContext(Dispatchers.Main) {
                updateSearchState(activeSearch = true, loadingSearch = false)
            }
        }
    }
}
