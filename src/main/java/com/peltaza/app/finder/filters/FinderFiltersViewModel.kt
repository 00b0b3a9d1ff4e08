/*
 * Holds the finder filter screen's state and turns the user's filter edits into one parameter map
 * that is sent to the server. Edits change a filter item list owned by FinderFilterRepository, are
 * written back through updateFinderFilters, and record their values into filterParams with
 * collectFinderFiltersValue. sendFinderFilters first fills any keys still missing from that list,
 * then posts the whole map and reports the outcome as a FinderFilterUiState. VIP status from
 * OwnerSettings decides whether the nearby and distance filters are kept or reset, and
 * updateSingleFilter sends one value on its own without touching the shared map.
 */
package com.peltaza.app.finder.filters

import android.app.Application
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.finder.filters.FinderFilterUiState.FinderAdditionalFilterFailedSend
import com.peltaza.app.finder.filters.FinderFilterUiState.FinderFilterClose
import com.peltaza.app.finder.filters.FinderFilterUiState.FinderFilterFailedSend
import com.peltaza.app.finder.filters.FinderFilterUiState.FinderFilterSuccessSend
import com.peltaza.app.finder.filters.FinderFilterUiState.OpenGlobalSearch
import com.peltaza.app.finder.filters.FinderFilterUiState.OpenGlobalSearchIntroduction
import com.peltaza.app.finder.filters.FinderFilterUiState.UpdateExtendedFilters
import com.peltaza.app.finder.filters.adapter.filteritems.DistanceFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.RangeFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.finder.filters.data.FinderFilterRepository
import com.peltaza.app.finder.filters.data.SelectValue
import com.peltaza.app.finder.filters.data.SpotFilterValue
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.domain.GlobalSearchRepository
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.ui.locale.LocaleHelper
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Collections

/**
 * Work runs in viewModelScope on IO, and LiveData is set through postValue or after switching to
 * the main dispatcher.
 */
class FinderFiltersViewModel(
    application: Application,
    val trackService: TrackService,
    val localeHelper: LocaleHelper,

    val databaseHelper: OwnerSettings,
    private val finderFilterRepository: FinderFilterRepository,
    private val globalSearchRepository: GlobalSearchRepository,
    val preferencesHelper: PreferencesHelper,

) : BaseViewModel(application) {

    /**
     * Taken straight from the repository, so every list rebuild here reads its current value and
     * hands the new list back to the repository instead of setting this directly.
     */
    val finderFilterItems: LiveData<List<FinderFilterItem>?> = finderFilterRepository.finderFilterItems

    /**
     * One-shot screen events, posted from IO coroutines or set on the main dispatcher.
     */
    val finderFiltersUiState = MutableLiveData<FinderFilterUiState>()

    /**
     * Posted true whenever any filter value is collected.
     */
    val finderFilterApplyButtonState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Written from IO coroutines and from caller threads, so it is a synchronized map, and code
     * that iterates it takes the map's own lock.
     */
    val filterParams: MutableMap<String, Any> = Collections.synchronizedMap(mutableMapOf())

    // Checks every select option and turns every checked switch off
    private suspend fun resetExtendedFilterItem(item: FinderFilterItem): ExtendedFilterItem {
        // Throws ClassCastException for other item types; the only caller passes just the items
        // keyed extended or advanced.
        item as ExtendedFilterItem

        val subs = item.subSections.map { sub ->
            when (sub) {
                is SelectFilterItem -> {
                    val data = sub.selectValues.data
                    if (data != null) {
                        val values = data.map { selectData ->
                            if (selectData.isChecked)
                                selectData
                            else
                                selectData.copy(isChecked = true)
                        }
                        // Options 3, 5 and 7 give "3,5,7", so the stored parameter matches the now
                        // fully checked list.
                        val ids = values.joinToString(",") { it.id.toString() }
                        collectFinderFiltersValue(sub.key, ids)

                        sub.copy(isActive = true, selectValues = SelectValue(values))
                    } else {
                        sub
                    }
                }

                is SwitchFilterItem -> {
                    if (sub.isChecked) {
                        // Uses the same 1/0 encoding as collectAllFiltersValue, so an unchecked
                        // switch is sent as 0.
                        collectFinderFiltersValue(sub.key, 0)
                        sub.copy(isChecked = false)
                    } else {
                        sub
                    }
                }

                else -> sub

            }

        }

        // The section is marked active after a reset, whatever its previous state was.
        val updateItem = item.copy(
            isActive = true,
            subSections = subs
        )

        // LiveData.setValue must run on the main thread, and this function is called from an IO
        // coroutine.
        withContext(Dispatchers.Main) {
            finderFiltersUiState.value = UpdateExtendedFilters(updateItem)
        }

        return updateItem
    }


    /**
     * For VIP users the distance item's current value is set to 0; for others the item is returned
     * unchanged.
     */
    private suspend fun updateDistanceAfterPurchaseExtendedFilters(item: DistanceFilterItem): DistanceFilterItem {
        return if (databaseHelper.isVip()) {
            item.copy(distanceValue = item.distanceValue.copy(current = 0))
        } else {
            item
        }
    }


    // Drops the nearby filter for VIP users
    private suspend fun updateNearByAfterPurchaseExtendedFilters(item: FinderFilterItem): FinderFilterItem? {
        return if (databaseHelper.isVip()) {
            null
        } else {
            item
        }
    }

    /**
     * Fills filterParams only for keys not already present, so values the user changed explicitly
     * are kept. Extended items are walked recursively through their subSections. Select values
     * send the checked ids, for example options 1 and 4 checked out of 1, 2 and 4 give "1,4",
     * while an empty option list adds nothing. Ranges are sent as "start,end", such as "18,30",
     * and a global search item is added only when it has a spot id.
     */
    fun collectAllFiltersValue(list: List<FinderFilterItem>) {
        list.forEach {
            if (it is ExtendedFilterItem) {
                collectAllFiltersValue(it.subSections)
            } else if (it is SwitchFilterItem && !containsInFilterParams(it.key)) {
                collectFinderFiltersValue(it.key, if (it.isChecked) 1 else 0)
            } else if (it is SelectFilterItem && !containsInFilterParams(it.key)) {
                it.selectValues.data?.let { values ->
                    if (values.isNotEmpty()) {
                        val id = values.filter { v -> v.isChecked }.joinToString(",") { i -> i.id.toString() }
                        collectFinderFiltersValue(it.key, id)
                    }
                }
            } else if (it is RangeFilterItem && !containsInFilterParams(it.key)) {
                collectFinderFiltersValue(it.key, "${it.rangeValue.start},${it.rangeValue.end}")
            } else if (it is DistanceFilterItem && !containsInFilterParams(it.key)) {
                collectFinderFiltersValue(it.key, it.distanceValue.current)
            } else if (it is GlobalSearchFilterItem && !containsInFilterParams(it.key)) {
                it.spotFilterValue?.spotId?.let { spotId ->
                    collectFinderFiltersValue(it.key, spotId)
                }
            }
        }
    }


    fun containsInFilterParams(key: String): Boolean {
        return filterParams.containsKey(key)
    }

    /**
     * Overwrites any earlier value for the key and enables the apply button.
     */
    fun collectFinderFiltersValue(key: String, value: Any) {
        filterParams[key] = value

        Timber.d("Collect finder filters params: $filterParams")

        finderFilterApplyButtonState.postValue(true)
    }

    /**
     * Reads the list on the caller's thread before launching, and does nothing when the repository
     * has no list yet.
     */
    fun onResetExtendedFilterItems() {
        finderFilterItems.value?.let { items ->
            viewModelScope.launch(IO) {
                val updateItems = items.map {
                    // Keys are compared ignoring case here.
                    if (it.key.equals("extended", true) || it.key.equals("advanced", true)) {
                        resetExtendedFilterItem(it)
                    } else {
                        it
                    }
                }
                finderFilterRepository.updateFinderFilters(updateItems)
            }
        }
    }

    /**
     * The first call records the flag and shows the introduction; each later call opens the search
     * directly.
     */
    fun openGlobalSearch() {
        viewModelScope.launch(IO) {
            val isGlobalSearchIntroductionWasShowed =
                preferencesHelper.sharedPreferences.getBoolean("isGlobalSearchIntroductionWasShowed", false)

            if (isGlobalSearchIntroductionWasShowed) {
                finderFiltersUiState.postValue(OpenGlobalSearch)
            } else {
                // The flag is written before the introduction state is posted, so it is not shown
                // twice even if the screen is left right away.
                preferencesHelper.sharedPreferences.edit { putBoolean("isGlobalSearchIntroductionWasShowed", true) }
                finderFiltersUiState.postValue(OpenGlobalSearchIntroduction)
            }
        }
    }


    /**
     * Does nothing until at least one value has been collected.
     */
    fun sendFinderFilters() {
        if (filterParams.isNotEmpty()) {
            viewModelScope.launch(IO) {
                // Holds the map's lock during the walk, so other threads cannot interleave writes
                // while missing keys are filled.
                finderFilterItems.value?.let { synchronized(filterParams) { collectAllFiltersValue(it) } }

                // A body that parses into an error response is treated as a failure
                val result: Result<String> = try {
                    // The map is serialized under its lock because iterating a synchronized map
                    // needs manual locking; the response body is closed by use.
                    finderFilterRepository.apiService.saveFilterV2(synchronized(filterParams) { filterParams.toJson() }).use { body ->
                        try {
                            val json = body.string()
                            // A body that is not error-shaped JSON makes fromJson throw and counts
                            // as success.
                            val errorResponse = try {
                                GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                            } catch (e: Throwable) {
                                null
                            }
                            if (errorResponse?.error != null) {
                                Result.failure(errorResponse)
                            } else {
                                Result.success(json)
                            }
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }

                // The success event is posted only when the body text is present.
                if (result.isSuccess()) {
                    result.getOrNull()?.let {
                        finderFiltersUiState.postValue(FinderFilterSuccessSend)
                    }
                }

                // Failures that carry an error response choose the screen's next state; other
                // failures post nothing.
                result.errorResponseOrNull()?.let {
                    // Code 1017 is the only code handled without logging; its message depends on
                    // the funnel's advancedSympathyFilters setting.
                    if (it.error?.code == 1017) {
                        if (preferencesHelper.getFunnelSettings().advancedSympathyFilters == true) {
                            // Gson parses untyped JSON objects into LinkedTreeMap, so the first
                            // detail entry is read as a map, and any missing or mistyped level
                            // leaves an empty string.
                            val headerText = (((it.error?.detailMessageArray as? ArrayList<*>)?.firstOrNull() as? LinkedTreeMap<*, *>)?.get("headerText") as? String)
                                    ?: ""
                            val text = (((it.error?.detailMessageArray as? ArrayList<*>)?.firstOrNull() as? LinkedTreeMap<*, *>)?.get("text") as? String)
                                    ?: ""
                            finderFiltersUiState.postValue(FinderAdditionalFilterFailedSend(headerText, text))
                        } else {
                            finderFiltersUiState.postValue(FinderFilterFailedSend(it.error?.promo))
                        }
                    } else {
                        // Any other error code is logged and the filter screen is told to close.
                        AnalyticsLogger.logException(it.originalError)
                        finderFiltersUiState.postValue(FinderFilterClose)
                    }
                }
            }
        }
    }

    /**
     * Merges one edited item into the list and writes the result back to the repository. An item
     * inside an extended or advanced section replaces the matching sub-section, and a top-level
     * item with the same key replaces that item. On every call the nearby and distance items are
     * also checked against VIP status again.
     */
    fun updateFinderFilterItems(item: FinderFilterItem) {
        finderFilterItems.value?.let { list ->
            viewModelScope.launch(IO) {
                val updateItems = list.map {
                    when {
                        // Top-level keys are matched exactly here, and this branch is tested
                        // first, so an edited item keyed extended goes through it and not through
                        // the plain key match.
                        it.key == "extended" || it.key == "advanced" -> {
                            // Stays false when the edited item is neither a select nor a switch
                            // item, so the section is then marked inactive.
                            var active = false
                            var updateItem = (it as ExtendedFilterItem)
                            if (updateItem.subSections.any { i ->
                                    i.key == item.key
                                }) {
                                updateItem = it.copy(subSections = it.subSections.map { i ->
                                    if (i.key.equals(item.key, true)) {
                                        if (item is SelectFilterItem) active = item.isActive
                                        if (item is SwitchFilterItem) active = !item.isChecked
                                        item
                                    } else {
                                        i
                                    }
                                }, isActive = active)

                                // Only sections that actually contain the edited key send an
                                // update event to the screen.
                                withContext(Dispatchers.Main) {
                                    finderFiltersUiState.value = UpdateExtendedFilters(updateItem)
                                }
                            }
                            updateItem
                        }
                        it.key == item.key -> item
                        // Becomes null for VIP users and is removed by the filterNotNull that
                        // follows.
                        it.key == "nearby" -> {
                            updateNearByAfterPurchaseExtendedFilters(it)
                        }
                        it.key == "distance" -> updateDistanceAfterPurchaseExtendedFilters(it as DistanceFilterItem)
                        else -> it
                    }
                }.filterNotNull()
                finderFilterRepository.updateFinderFilters(updateItems)
            }
        }
    }

    /**
     * Rebuilds the item from the chosen spot: with no spot the second argument is true only when
     * the item is premium, the text is empty and the fifth argument is false. spotFilterValue is
     * carried over unchanged from the old item.
     */
    fun updateGlobalSearchFilterItem(filterItem: GlobalSearchFilterItem, spot: GSSpot?) {
        with(filterItem) {
            val updateItem = GlobalSearchFilterItem(
                key,
                spot == null && isPremium,
                title,
                spot?.secondaryText ?: "",
                spot != null,
                defaultTextResId,
                spotFilterValue
            )
            updateFinderFilterItems(updateItem)
        }
    }

    /**
     * The empty spot value is stored in filterParams first, so the next send clears the spot on
     * the server.
     */
    fun resetGlobalSearchSpot(filterItem: GlobalSearchFilterItem) {
        viewModelScope.launch(IO) {
            collectFinderFiltersValue(filterItem.key, SpotFilterValue(null))
            globalSearchRepository.deleteAllUserSpots()

            // Switches to Main before the rebuild, which then starts its own IO coroutine to write
            // the list.
            withContext(Main) {
                updateGlobalSearchFilterItem(filterItem, null)
            }
        }
    }

    fun loadFinderFilters() {
        viewModelScope.launch(IO) {
            finderFilterRepository.loadFromApi()
        }
    }

    /**
     * Works on the list passed in, not the repository's current value; filterParams is left
     * unchanged.
     */
    fun updateOnNearSearch(currentItems: List<FinderFilterItem>) {
        viewModelScope.launch(IO) {
            val updateItems = currentItems.map {
                when {
                    // The nearby item is removed, with its key matched ignoring case.
                    it.key.equals("nearby", true) -> null
                    it is DistanceFilterItem -> it.copy(distanceValue = it.distanceValue.copy(current = 0))
                    else -> it
                }
            }.filterNotNull()
            finderFilterRepository.updateFinderFilters(updateItems)
        }
    }

    /**
     * Sends just this one key and value as JSON, separate from the batch in filterParams.
     */
    fun updateSingleFilter(key: String, newValue: Any) {
        viewModelScope.launch(IO) {
            // A body that parses into an error response is treated as a failure
            val result: Result<String> = try {
                finderFilterRepository.apiService.updateSingleFilter(mapOf(key to newValue).toJson()).use { body ->
                    try {
                        val json = body.string()
                        val errorResponse = try {
                            GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                        } catch (e: Throwable) {
                            null
                        }
                        if (errorResponse?.error != null) {
                            Result.failure(errorResponse)
                        } else {
                            Result.success(json)
                        }
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }

            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    // On success a forced drop of the finder cache is emitted through
                    // SocketNotifier without suspending.
                    SocketNotifier.channel.tryEmit(SocketNotifier.NodeEvent.DropFinderCacheForce)
                }
            }
            // Errors are only logged; no screen state is posted for this call.
            result.errorResponseOrNull()?.let {
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }
}
