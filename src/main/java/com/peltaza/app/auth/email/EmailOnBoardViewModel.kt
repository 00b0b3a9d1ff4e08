/*
 * Runs email sign-up in viewModelScope through an EmailRegInteractor and turns failures into
 * states on uiState. Of the failures, only a lost connection and an incorrect email or password
 * post a state. The original error of every failure is also logged. The interactor is built on
 * first use from the constructor's services.
 */
package com.peltaza.app.auth.email

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.domain.AuthTrackService
import com.peltaza.app.auth.login.domain.IncorrectEmailOrPasswordException
import com.peltaza.app.auth.registration.domain.EmailRegInteractor
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.NoConnectionException
import com.peltaza.app.data.remote.AuthService

import kotlinx.coroutines.launch

class EmailOnBoardViewModel(
    var authBridge: AuthBridge,
    var authService: AuthService,
    var authManager: AuthManager,
    val trackingService: AuthTrackService
) : ViewModel() {

    /**
     * Outcomes the sign-up screen shows as dialogs. This view model posts the connection and
     * sign-up errors; a successful sign-up goes on through authBridge's destination.
     */
    sealed class OnBoardEmailState {
        object Success : OnBoardEmailState()
        object Error4xx : OnBoardEmailState()
        object Error5xx : OnBoardEmailState()
        object ErrorParseBody : OnBoardEmailState()
        object ErrorConnection : OnBoardEmailState()
        object ErrorUserExist : OnBoardEmailState()
        object ErrorLogin : OnBoardEmailState()
        object ErrorIncorrectPass : OnBoardEmailState()
    }

    /**
     * Written with postValue, so it may be set from any thread; observers see only the latest of
     * several quick posts.
     */
    val uiState = MutableLiveData<OnBoardEmailState>()

    fun trackClick(element: String) = trackingService.trackClick(element)

    /**
     * Built on the first emailAuth call from the authBridge, authService and authManager held at
     * that moment; reassigning those vars afterward does not reach this interactor.
     */
    private val emailInteract: EmailRegInteractor by lazy {
        EmailRegInteractor(authBridge, authService, authManager)
    }

    /**
     * Returns at once; the work runs in viewModelScope and is cancelled when the view model is
     * cleared.
     */
    fun emailAuth(email: String, pwd: String) {
        viewModelScope.launch {
            emailInteract
                .authFromEmail(AuthCredentials.EmailRegistrationCredentials(email = email, pwd = pwd)) {
                    // There is no else branch, so any other error posts nothing and the screen
                    // keeps its previous state.
                    when {
                        it.originalError is NoConnectionException -> uiState.postValue(OnBoardEmailState.ErrorConnection)
                        it.originalError is IncorrectEmailOrPasswordException -> uiState.postValue(OnBoardEmailState.ErrorLogin)
                    }
                    // Runs after the when, so it logs every error passed in, whether or not a
                    // state was posted.
                    AnalyticsLogger.logException(it.originalError)
                }
        }
    }
}
