/*
 * Drives a map screen for picking and saving the user's spot: each public call starts a coroutine
 * on IO that asks the repository or the blocks beside the class for data, then reports back by
 * posting State values for what the screen shows and Event values for errors and tutorial
 * visibility. Fetched spots are cached in cachedUserSpotsResult and the last spot put on the map
 * is kept in currentSelectedSpot. changeSuggestionsVisibility and saveSpotAsUserCurrent read that
 * shared state, so suggestions appear only after a fetch has stored spots.
 */
package com.peltaza.app.globalsearch.presentation.map

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.data.model.UserSpots
import com.peltaza.app.globalsearch.domain.GlobalSearchAnalytics
import com.peltaza.app.globalsearch.domain.GlobalSearchRepository
import com.peltaza.app.globalsearch.exception.GlobalSearchViewModelException
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter
import com.peltaza.app.globalsearch.presentation.map.search.strategy.IGlobalSearchPlaceSearchStrategy
import kotlinx.coroutines.launch
import com.peltaza.app.globalsearch.presentation.map.resetUserSpotToCurrentLocation as resetUserSpotBlock
import com.peltaza.app.globalsearch.presentation.map.saveSpotToFavorite as saveSpotToFavoriteBlock
import com.peltaza.app.globalsearch.presentation.map.selectSearchPlace as selectSearchPlaceBlock
import kotlinx.coroutines.withContext

class GlobalSearchMapViewModel(
    application: Application,
    internal val repository: GlobalSearchRepository,
    internal val searchStrategy: IGlobalSearchPlaceSearchStrategy,
    private val preferencesHelper: PreferencesHelper,
    internal val analytics: GlobalSearchAnalytics
) : BaseViewModel(application) {

    /**
     * Both emitters are filled mostly from IO through postValue, so if several posts land before
     * the main thread runs, observers see only the last one.
     */
    val stateEmitter = MutableLiveData<State>()
    val eventEmitter = MutableLiveData<Event>()

    /**
     * Holds getOrNull() of the most recent fetchAndCacheUserSpots call and replaces any earlier
     * value, so a later fetch can overwrite spots that were cached before.
     */
    internal var cachedUserSpotsResult: UserSpots? = null
    /**
     * Written by selectSpecificSpot; read as the "current" coordinates in the save analytics and
     * to put the map back when suggestions are hidden.
     */
    internal var currentSelectedSpot: GSSpot? = null

    /**
     * When false, changeSuggestionsVisibility does nothing. isLongPressTutorialEnabled is only
     * cleared here, by hideTutorial.
     */
    var showSearchSuggestionsModeEnabled: Boolean = true
    var isLongPressTutorialEnabled: Boolean = true

    fun changeSuggestionsVisibility(show: Boolean) {
        viewModelScope.launch(IO) {

            if (!showSearchSuggestionsModeEnabled) {
                return@launch
            }

            if (show) {

                // With nothing cached, showing suggestions posts nothing; the items are copied
                // into a new ArrayList before posting.
                cachedUserSpotsResult?.run {
                    val suggestions = mapToAdapterItems()
                    stateEmitter.postValue(State.ShowBottomSheetItems(ArrayList(suggestions)))
                }

            } else {

                // Hiding suggestions shows the last selected spot again without its info window;
                // if no spot was ever selected, nothing is posted.
                currentSelectedSpot?.let { gsSpot ->

                    selectSpecificSpot(
                        spot = gsSpot,
                        withInfoWindow = false
                    )
                }
            }
        }
    }

    fun navigateUserToCurrentPosition() {
        viewModelScope.launch(IO) {

            // Runs before the fetch, so the tutorial is hidden and stored as seen even when
            // loading the spots fails.
            hideTutorial()

            // A failed fetch gives null here, and the screen then gets no state at all.
            fetchAndCacheUserSpots().getOrNull()?.run {

                // The main thread is needed because the else branch sets value directly, which
                // LiveData allows only on the main thread; selectSpecificSpot starts its own IO
                // coroutine, so calling it from here is fine.
                withContext(Main) {
                    // Copied to a local val so the null check smart-casts.
                    val currentSpot = current
                    if (currentSpot != null) {
                        selectSpecificSpot(currentSpot)
                    } else {
                        stateEmitter.value = State.ShowBottomSheetItems(ArrayList(mapToAdapterItems()))
                    }
                }
            }
        }
    }

    fun saveSpotAsUserCurrent(spot: GSSpot) {

        viewModelScope.launch(IO) {

            // Sent before the save, whatever its outcome; the current coordinates are null when no
            // spot has been selected yet.
            analytics.trackEventWithCoordinates(
                eventName = "click_GlobalSearchMap_done",
                currentLatitude = currentSelectedSpot?.latitude,
                currentLongitude = currentSelectedSpot?.longitude,
                changedLatitude = spot.latitude,
                changedLongitude = spot.longitude
            )

            val setupResult = repository.saveSpotAsUserCurrent(spot)
            val errorResponse = setupResult.errorResponseOrNull()

            if (setupResult.isSuccess()) {

                // Writes the server's id into the caller's own spot object, which is then posted
                // in SpotSetupSuccess.
                spot.savedSpotId = setupResult.get().spotId

                stateEmitter.postValue(
                    State.SpotSetupSuccess(
                        selectedSpot = spot
                    )
                )

            } else {

                // A null code, for example when there is no error response, falls through to the
                // else branch.
                val errorCode = errorResponse?.error?.code

                // The exception is built for every failure, but only the else branch logs it; with
                // makes it this there.
                with(GlobalSearchViewModelException("Setup user spot failed message = [${errorResponse?.error?.message}] code = [$errorCode]")) {

                    when (errorCode) {

                        // Server asks for a promo offer before the spot can be set up
                        1019 -> {
                            stateEmitter.postValue(State.ShowPromo(49, errorResponse?.error?.promo, spot))
                        }

                        // The country-unavailable case posts its own event and is not logged.
                        1002 -> {
                            postCountryNotAvailableError(errorResponse)
                        }

                        else -> {
                            // Reads the error response again; this may be null when the result
                            // carries none.
                            eventEmitter.postValue(Event.Error(setupResult.errorResponseOrNull()))
                            AnalyticsLogger.logException(this)
                        }
                    }
                }
            }
        }
    }

    // The screen's calls; their bodies are the blocks beside this class.
    fun loadUserSpots() {
        viewModelScope.launch(IO) { LoadUserSpotsBlock(this@GlobalSearchMapViewModel).run() }
    }

    fun processSelectedCoordinates(latitude: Double, longitude: Double) {
        viewModelScope.launch(IO) { ProcessSelectedCoordinatesBlock(this@GlobalSearchMapViewModel, latitude, longitude).run() }
    }

    fun removeSpotFromFavorite(spot: GSSpot) {
        viewModelScope.launch(IO) { RemoveSpotFromFavoriteBlock(this@GlobalSearchMapViewModel, spot).run() }
    }

    fun selectSearchPlace(place: GlobalSearchPlace) {
        // The alias makes the call reach the imported top-level function, not this member of the
        // same name.
        viewModelScope.launch(IO) { selectSearchPlaceBlock(place) }
    }

    fun saveSpotToFavorite(spot: GSSpot) {
        viewModelScope.launch(IO) { saveSpotToFavoriteBlock(spot) }
    }

    fun resetUserSpotToCurrentLocation() {
        viewModelScope.launch(IO) { resetUserSpotBlock() }
    }

    /**
     * Posts directly without checking isLongPressTutorialEnabled, so the tutorial can be shown
     * again after hideTutorial.
     */
    fun showTutorial() {
        eventEmitter.postValue(Event.SetLongPressTutorialVisibility(true))
    }

    /**
     * withInfoWindow defaults to true; the selection is stored and posted inside an IO coroutine,
     * so currentSelectedSpot changes only after that coroutine runs.
     */
    fun selectSpecificSpot(spot: GSSpot, withInfoWindow: Boolean = true) {
        viewModelScope.launch(IO) {

            currentSelectedSpot = spot
            stateEmitter.postValue(State.ShowSpotOnMap(spot, withInfoWindow))
        }
    }

    internal fun postCountryNotAvailableError(errorResponse: ErrorResponse?) {

        // Passes detailMessage rather than message to the screen.
        eventEmitter.postValue(
            Event.ErrorCountryNotAvailable(
                errorMessage = errorResponse?.error?.detailMessage
            )
        )
    }

    /**
     * Returns the full result, so callers can still see the error while the cache only keeps the
     * success value.
     */
    internal suspend fun fetchAndCacheUserSpots(): Result<UserSpots> {

        val result = repository.getSpots()
        cachedUserSpotsResult = result.getOrNull()

        return result
    }

    internal fun hideTutorial() {

        isLongPressTutorialEnabled = false

        // apply writes in the background; this flag records that the long-press tutorial was
        // shown, so it persists beyond this view model.
        preferencesHelper.sharedPreferences
            .edit()
            .putBoolean("isGlobalSearchLongPressTutorialWasShowed", true)
            .apply()

        eventEmitter.postValue(Event.SetLongPressTutorialVisibility(false))
    }

    sealed class State {
        data class ShowBottomSheetItems(val bottomSheetItems: List<GlobalSearchBottomSheetAdapter.Item>) : State()
        data class ShowSearchResults(val searchResults: List<GlobalSearchBottomSheetAdapter.Item.SearchPlace>) : State()
        data class ShowSelectedSpot(val selectedSpot: GSSpot, val bottomSheetItems: ArrayList<GlobalSearchBottomSheetAdapter.Item>) : State()
        data class ShowSpotOnMap(val spot: GSSpot, val withInfoWindow: Boolean) : State()
        data class SpotSetupSuccess(val selectedSpot: GSSpot) : State()
        /**
         * purchaseContext is the number given by the 1019 branch; spotForSetup is the spot whose
         * save failed.
         */
        data class ShowPromo(val purchaseContext: Int,
                             val promoOffer: PromoOffer?,
                             val spotForSetup: GSSpot) : State()

        object RemovedFavorite : State()
        object AddedToFavorite : State()

        // Map states the screen handles; nothing in this view model posts them.
        data class CenterMap(val latitude: Double, val longitude: Double) : State()
        data class DrawRadius(val userSpot: GSSpot?, val currentPremiumRadius: Double, val currentFreeRadius: Double) : State()
        data class RedrawRadius(val spotForSetup: GSSpot?, val currentPremiumRadius: Double, val currentFreeRadius: Double) : State()
        data class ChangeFreeRadius(val newFreeRadiusMeters: Double, val spotForSetup: GSSpot?) : State()
        object HideBackButton : State()
    }

    sealed class Event {
        object UserSpotsReset : Event()
        data class Error(val error: ErrorResponse?) : Event()
        data class ErrorCountryNotAvailable(val errorMessage: String?) : Event()
        data class SetLongPressTutorialVisibility(val show: Boolean) : Event()

        // Map events the screen handles; nothing in this view model posts them.
        data class CenterMap(val latitude: Double, val longitude: Double) : Event()
        data class DrawRadius(val spotForSetup: GSSpot?, val currentPremiumRadius: Double, val currentFreeRadius: Double) : Event()
        data class LaunchPaywall(val promoPresentationId: String?, val promoId: String?) : Event()
        object ShowInfoDialog : Event()
    }
}
