/*
 * Loads the boost state from the repository and publishes it as a screen, or as a close event when
 * loading fails. It also runs activation with a loading indicator around it. All work runs in
 * coroutines launched on viewModelScope with contextProvider.io, and results are posted to two
 * emitters that the container fragment observes.
 */
package com.peltaza.app.boost.subscription.presentation.main

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.subscription.domain.BoostAsSubRepository
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.presentation.CoroutineContextProvider
import com.peltaza.app.owner.data.OwnerUserRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BoostAsSubContainerViewModel(
    application: Application,
    private val repository: BoostAsSubRepository,
    private val ownerUserRepository: OwnerUserRepository,
    private val contextProvider: CoroutineContextProvider = CoroutineContextProvider()
) : BaseViewModel(application) {

    /**
     * OpenViewersResult and OpenLikesResult are classes, so each emission is a new instance;
     * OpenLikesResult carries the count, active flag and handy boost passed to the likes result
     * screen.
     */
    sealed class NavigationEvent {
        object ShowLoadingScreen : NavigationEvent()
        object HideLoadingScreen : NavigationEvent()
        object CloseFragment : NavigationEvent()
        class OpenViewersResult : NavigationEvent()
        class OpenLikesResult(
            val count: Int,
            val isBoostActive: Boolean,
            val handyBoost: SubBoostScreen.HandyBoost?
        ) : NavigationEvent()
    }

    val boostScreenEmitter = SingleLiveEvent<SubBoostScreen>()
    val navigationEmitter = SingleLiveEvent<NavigationEvent>()

    fun activateBoost() {
        viewModelScope.launch(contextProvider.io) {
            navigationEmitter.postValue(NavigationEvent.ShowLoadingScreen)
            // True only when activate yields a value equal to true; a failure or null gives false
            // and skips the reload.
            val wasHandy = repository.activate().getOrNull() == true
            if (wasHandy) {
                loadBoost()
            }
            ownerUserRepository.updateUser() // update owner user model
            // Keeps the loader visible for two seconds after the user update before it is hidden.
            delay(2000L)
            navigationEmitter.postValue(NavigationEvent.HideLoadingScreen)
        }
    }

    fun loadBoost() {
        viewModelScope.launch(contextProvider.io) {
            val result = repository.getBoostState()
            val boostScreen = result.getOrNull()
            // A failed result and a successful but null screen both close the container.
            if (result.isFailure() || boostScreen == null) {
                navigationEmitter.postValue(NavigationEvent.CloseFragment)
            } else {
                boostScreenEmitter.postValue(boostScreen)
            }
        }

    }

    fun reloadWithDelay() {
        viewModelScope.launch(contextProvider.io) {
            delay(2000L)
            loadBoost()
        }
    }
}
