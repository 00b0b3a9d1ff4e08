/*
 * Fetches filter definitions from the remote service and turns each returned section into a filter
 * item through FinderFiltersFactory, using the owner's VIP status. The resulting list is published
 * on a LiveData for observers. Callers can also push an edited list through updateFinderFilters.
 */
package com.peltaza.app.finder.filters.data

import androidx.lifecycle.MutableLiveData

import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFiltersFactory
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.ui.locale.LocaleHelper

class FinderFilterRepository(
  internal val apiService: FinderService,
  private val localeHelper: LocaleHelper,
  private var databaseHelper: OwnerSettings) {

  val finderFilterItems = MutableLiveData<List<FinderFilterItem>?>()

  suspend fun loadFromApi() {
    val response = runCatching {
      apiService.getFinderFilters(
        "pageview_filter", "pageview_filter",
        localeHelper.isMetricSystem())
    }.getOrNull()

    // A failed call, or filters that are null or empty, returns early and leaves the last
    // published list untouched.
    if (response == null) return
    val filters = response.filters
    if (filters.isNullOrEmpty()) return

    val parsedFilters = mutableListOf<FinderFilterItem>()
    for (filterData in filters) {
      val finderFilterItem = FinderFiltersFactory.getFinderFilterItem(filterData, databaseHelper.isVip())
      // Sections that the factory maps to null are skipped.
      if (finderFilterItem != null) parsedFilters.add(finderFilterItem)
    }
    finderFilterItems.postValue(parsedFilters)
  }

  fun updateFinderFilters(value: List<FinderFilterItem>) {
    finderFilterItems.postValue(value)
  }

}
