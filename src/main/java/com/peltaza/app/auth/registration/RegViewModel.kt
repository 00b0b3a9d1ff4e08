/*
 * Holds registration state and reports outcomes to the UI as RegEvents through a LiveData. On
 * construction it starts collecting the bridge's destination flow in viewModelScope, so collection
 * stops when the view model is cleared. It also builds an error handler that turns an
 * ErrorResponse into at most one event. The email interactor is created lazily from the same
 * bridge, service and manager.
 */
package com.peltaza.app.auth.registration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.registration.data.RegEvents
import com.peltaza.app.auth.registration.domain.EmailRegInteractor
import com.peltaza.app.common.NoConnectionException
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.AuthService
import java.util.HashMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class RegViewModel(preferencesHelper: PreferencesHelper,
                   var authBridge: AuthBridge,
                   var authService: AuthService,
                   var authManager: AuthManager) : ViewModel() {

    /**
     * Events are sent with postValue, so they can come from any thread; LiveData keeps only the
     * latest, so two posts before the observer runs deliver just the last.
     */
    val regEvents = MutableLiveData<RegEvents>()

    init {
        val params = HashMap<String, String>()
        viewModelScope.launch {
            authBridge.destinationState
                .collectLatest {  }
        }

        // Checks run in order, so the underage code wins even when originalError is set; e.g. code
        // 1031 with detailMessage "Email taken" and no originalError posts ShowError("Email
        // taken").
        val errorCallback: (ErrorResponse) -> Unit = { response ->
            // error code 1030 marks an underage user
            if (response.error?.code == 1030) {
                regEvents.postValue(RegEvents.UnderageError)
            } else {
                if (response.originalError == null) {
                    // A response with neither originalError nor detailMessage posts nothing.
                    response.error?.detailMessage?.let {
                        regEvents.postValue(RegEvents.ShowError(it))
                    }
                } else if (response.originalError != null) {
                    // Only NoConnectionException maps to an event; any other original error is
                    // dropped.
                    when (response.originalError) {
                        is NoConnectionException -> regEvents.postValue(RegEvents.NoConnection)
                        else -> {}
                    }
                }
            }
        }
    }

    private val interactor by lazy {
        // Built on first access, sharing the constructor's dependencies.
        EmailRegInteractor(authBridge, authService, authManager)
    }
}
