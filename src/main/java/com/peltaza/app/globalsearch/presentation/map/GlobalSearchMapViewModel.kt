/*
 * Drives the global search map screen by passing map gestures and data-facade results between the
 * map facade and the screen. init injects the dependencies, records the tutorial flag, and
 * subscribes to data-facade failures. It then gives the map facade a listener that turns gestures
 * into state copies, data-facade calls or one-off events sent through eventEmitter. init must run
 * before any other public method, because the lateinit injected fields are set only there. Every
 * Rx subscription is added to one CompositeDisposable, which onCleared disposes.
 */
package com.peltaza.app.globalsearch.presentation.map

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.presentation.map.facade.GoogleGlobalSearchMap
import com.peltaza.app.globalsearch.presentation.map.facade.IGlobalSearchMap
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

internal class GlobalSearchMapViewModel : BaseMvvmViewModel<GlobalSearchMapViewModel.State, GlobalSearchMapViewModel.Event>(State()) {

    companion object {
        /**
         * Shared-preferences key for the once-only flag; after it is stored as true, the
         * long-press tutorial never shows again.
         */
        private const val MAX_LONG_PRESS_TUTORIAL_PREF = "isGlobalSearchLongPressTutorialWasShowed"
    }

    @Inject
    lateinit var dataFacade: IGlobalSearchDataFacade

    @Inject
    lateinit var preferencesHelper: IPreferenceHelper

    private val disposables = CompositeDisposable()

    /**
     * Injection runs first because dataFacade and preferencesHelper are lateinit and are read by
     * every step after it; mapFragmentContainer is the view id that the map fragment is placed
     * into.
     */
    fun init(context: Context, supportFragmentManager: FragmentManager, mapFragmentContainer: Int, showTutorial: Boolean) {
        App.getComponent().inject(this)

        state = state.copy(showTutorial = showTutorial)
        if (showTutorial) {
            showTutorial()
        }

        // Each failure the data facade emits becomes an Error event; the subscription lives until
        // onCleared.
        dataFacade.getFailureListener()
            .subscribe { failure ->
                eventEmitter.postValue(
                    Event.Error(failure)
                )
            }.addTo(disposables)

        state.mapFacade.initializeMapFragment(
            context = context,
            fragmentManager = supportFragmentManager,
            containerId = mapFragmentContainer,
            listener = object : IGlobalSearchMap.Listener {
                // A long press turns the spinner on, looks up a spot at the pressed point, then
                // turns the spinner off and requests a lookup by that spot's placeId, which is
                // null when no spot is found.
                override fun onCoordinatesSelected(latitude: Double, longitude: Double) {
                    showSpinner(true)
                    dataFacade.loadSpotWithCoordinates(latitude, longitude).subscribe { spot ->
                        showSpinner(false)
                        eventEmitter.postValue(Event.RequestFindSpotByLocation(spot?.placeId))
                    }.addTo(disposables)
                }

                override fun onMapReady() {
                    state = state.copy(isMapReady = true)
                }

                // The camera-move-started callback fires for any move, including the camera
                // animation that addSpot starts, so following is switched off in that case too.
                override fun onMoveMapCamera() {
                    state = state.copy(isCameraFollowEnabled = false)
                }

                // A marker tap only changes the selection in the data facade; unlike
                // searchSpotOnMap, it redraws nothing.
                override fun onMarkerSelected(spot: GSSpot) {
                    dataFacade.selectSpot(spot)
                }
            }
        )
    }

    /**
     * Passes the current selection, which may be null, to the search list.
     */
    fun onListButtonClick() {
        eventEmitter.postValue(Event.ShowSearchList(dataFacade.selectedSpot))
    }

    /**
     * The selection is made even before the map is ready, although addSpot then draws nothing;
     * once drawn, the new marker replaces any earlier one.
     */
    fun searchSpotOnMap(spot: GSSpot) {
        Timber.d("searchSpotOnMap()")
        dataFacade.selectSpot(spot)
        state.mapFacade.addSpot(spot, showInfoWindow = false)
    }

    fun getSelectedSpot(): Flowable<GSSpot> {
        // subscribeOn moves only the subscription onto the io scheduler, so callers must pick
        // their own observing thread.
        return dataFacade.selectedSpotListener.subscribeOn(Schedulers.io())
    }

    // Shows the long-press tutorial once, then hides it after 3 seconds
    private fun showTutorial() {
        viewModelScope.launch {
            // The flag is written before the three-second wait, so if the scope is cancelled
            // during the delay the tutorial still counts as shown and hideTutorial is skipped.
            if (!preferencesHelper.sharedPreferences.getBoolean(MAX_LONG_PRESS_TUTORIAL_PREF, false)) {
                eventEmitter.postValue(
                    Event.SetLongPressTutorialVisibility(isVisible = true)
                )
                preferencesHelper.sharedPreferences.edit().putBoolean(MAX_LONG_PRESS_TUTORIAL_PREF, true).apply()
                delay(3000)
                hideTutorial()
            }
        }
    }

    private fun hideTutorial() {
        eventEmitter.postValue(
            Event.SetLongPressTutorialVisibility(isVisible = false)
        )
    }

    /**
     * Disposing first stops the failure and spot-lookup subscriptions from posting events once the
     * view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    sealed class Event : MvvmEvent {
        data class ShowSearchList(val selectedSpot: GSSpot? = null) : Event()
        data class Error(val failure: Failure?) : Event()
        data class SetLongPressTutorialVisibility(val isVisible: Boolean) : Event()
        data class RequestFindSpotByLocation(val placeId: String?) : Event()
    }

    /**
     * Each state.copy reuses the same mapFacade reference, so the one GoogleGlobalSearchMap built
     * with the initial State keeps its fragment, markers and circles across every state change.
     */
    data class State(
        val isMapReady: Boolean = false,
        val isCameraFollowEnabled: Boolean = false,
        val showTutorial: Boolean = false,
        val mapFacade: IGlobalSearchMap = GoogleGlobalSearchMap()
    ) : MvvmState
}
