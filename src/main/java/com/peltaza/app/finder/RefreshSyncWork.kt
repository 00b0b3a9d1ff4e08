/*
 * Reloads the card deck while a loading state is shown, then may add a tutorial and a location
 * request card. The fetching flag is raised first and lowered at the end on both outcomes, so
 * other work can see that a refresh is running.
 */
package com.peltaza.app.finder

import com.peltaza.app.onboarding.data.isSomeOfLocationPermissionGranted
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.tutorial.FinderTutorialType
import timber.log.Timber

class RefreshSyncWork(private val model: FinderViewModel, private val increaseRange: Boolean) {
    suspend fun run() {
        Timber.d("refresh() IS FETCHING! ")
        model.isFetching.set(true)
        model.showLoading()
        val result = runCatching {
            model.finderCardsRepository.loadCards(false, increaseRange)
        }
        if(result.isSuccess) {
            val loadedCards = result.getOrThrow()
            // For example, four loaded cards make the deck scrollable; three do not.
            val isScrollable = loadedCards.size > 3
            //show tutorial
            if (!model.interactor.preferencesHelper.sharedPreferences.getBoolean("tutorial_finder_scrollable", false) && isScrollable && model.uiStates.value !is FinderViewModel.FinderUIState.Tutorial) {
                model.uiStates.postValue(FinderViewModel.FinderUIState.Tutorial(FinderTutorialType.BASIC_SCROLLABLE))
            }
            //show location request card
            if (model.counterCard.get() <= 0 && model.funnelResponse.permissionInFinder && !model.context.isSomeOfLocationPermissionGranted() && isScrollable) {
                with(Card(3, false)) {
                    setAnyPayload(Card.LocationCard(model.interactor.preferencesHelper.sharedPreferences.getBoolean("location_permission_asked", false)))
                    cardPayload
                    val cardsWithLocation = loadedCards.toMutableList()
                    cardsWithLocation.add(this)
                    model.finderCardsRepository.dataSource.replaceCards(cardsWithLocation)
                }
            }
        }
        // A failed load, offline or online (a server error), gives way to the reload card.
        result.exceptionOrNull()?.let { ex ->
            ex.printStackTrace()
            model.showNoConnection()
        }
        model.isFetching.set(false)
    }
}
