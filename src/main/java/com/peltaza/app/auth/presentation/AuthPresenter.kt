/*
 * Drives the auth onboarding screen as a ViewModel. Button clicks are checked against the warmup
 * country flag, then become credentials or social-login events. Credentials reaching onAuthSuccess
 * may pass a GDPR existence check before AuthInteractor.doAuth runs, while onAuthFailed turns
 * provider errors into UI events. Results of doAuth come back through errorCallback, where
 * exception types signal which screen to open and are mapped to router calls. The UI is updated
 * both through one-shot events on uiEventsLiveData and through direct calls on the nullable
 * mvpView and router, which are set from outside and reset by onCleared. Settings come from the
 * warmup response, which is read once from PreferencesHelper.
 */
package com.peltaza.app.auth.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.bridge.OpenFiltersException
import com.peltaza.app.auth.bridge.OpenKashaException
import com.peltaza.app.auth.bridge.OpenMainException
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.data.AuthCredentials.EmailAuthCredentials
import com.peltaza.app.auth.data.AuthCredentials.EmailRegistrationCredentials
import com.peltaza.app.auth.data.AuthCredentials.FacebookAuthCredentials
import com.peltaza.app.auth.data.AuthCredentials.HuaweiIDCredentials
import com.peltaza.app.auth.data.AuthCredentials.LineAuthCredentials
import com.peltaza.app.auth.data.AuthCredentials.PhoneAuthCredentials
import com.peltaza.app.auth.data.AuthCredentials.SnapAuthCredentials
import com.peltaza.app.auth.data.AuthCredentials.WechatUserCredentials
import com.peltaza.app.auth.data.AuthForm
import com.peltaza.app.auth.data.AuthOnboardingEvent
import com.peltaza.app.auth.data.AuthOnboardingEvent.HideLoading
import com.peltaza.app.auth.data.AuthOnboardingEvent.ShowErrorEvent
import com.peltaza.app.auth.data.AuthOnboardingEvent.ShowLoading
import com.peltaza.app.auth.data.OnBoardScreenModel
import com.peltaza.app.auth.data.mapToOnboardingModel
import com.peltaza.app.auth.data.OpenRegistrationException
import com.peltaza.app.auth.domain.AuthInteractor
import com.peltaza.app.auth.domain.AuthTrackService
import com.peltaza.app.auth.domain.OnBoardingConfig
import com.peltaza.app.auth.helper.AuthError
import com.peltaza.app.auth.helper.AuthEventListener
import com.peltaza.app.auth.helper.FacebookError
import com.peltaza.app.auth.helper.GDPRException
import com.peltaza.app.auth.helper.LineError
import com.peltaza.app.auth.helper.SnapError
import com.peltaza.app.auth.presentation.contract.AuthRouter
import com.peltaza.app.auth.presentation.contract.AuthView
import com.peltaza.app.auth.presentation.ui.AuthOnboardingFragmentUI
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.data.throwable.ServerResponseThrowable
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.policy.PolicyUrlResolver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

import timber.log.Timber

class AuthPresenter(
    val authBridge: AuthBridge,
    val authService: AuthService,
    val authManager: AuthManager,
    val preferencesHelper: PreferencesHelper,
    val trackingService: AuthTrackService,
    private val policyUrlResolver: PolicyUrlResolver
) : ViewModel(),
    AuthOnboardingFragmentUI.Listener, AuthEventListener {
    /**
     * Created on first use from the injected service, bridge and manager; the auto-login extension
     * functions reach the same instance through the presenter.
     */
    val authInteractor: AuthInteractor by lazy {
        AuthInteractor(authService, authBridge, authManager)
    }

    /**
     * View and router are reached only through safe calls, so once onCleared has nulled them, a
     * late callback such as a finishing auth coroutine does nothing.
     */
    var mvpView: AuthView? = null
    var router: AuthRouter? = null
    /**
     * Last credentials handed to onAuthSuccess; trackLoginSuccess reads their regSource when
     * errorCallback reports a navigation outcome.
     */
    var credentials: AuthCredentials? = null

    /**
     * Private mutable source behind uiEventsLiveData; main-thread code writes value, while the
     * background GDPR path uses postValue.
     */
    private val uiEvents = MutableLiveData<AuthOnboardingEvent>()
    val uiEventsLiveData: LiveData<AuthOnboardingEvent> = uiEvents

    override val policyResolver: PolicyUrlResolver
        get() = policyUrlResolver

    /**
     * Records the login source as an analytics key, and does nothing when no credentials were
     * stored, as when only the auto-login functions ran with no earlier onAuthSuccess.
     */
    private fun trackLoginSuccess() {
        credentials?.also { credentials ->
            val regSource = credentials.regSource

            AnalyticsLogger.setKey("LoginSource", regSource)
        }
    }

    /**
     * An ErrorResponse without originalError is a plain failure; otherwise the throwable's type
     * picks the next screen, e.g. OpenKashaException opens Kasha with settings true and
     * OpenFiltersException opens the regflow with its showPreregistration flag; types not listed
     * only hide loading.
     */
    val errorCallback: (ErrorResponse) -> Unit = { error: ErrorResponse ->
        if (error.originalError == null) {
            mvpView?.showLoginFailed(error)
            uiEvents.value = HideLoading
        } else {
            error.originalError?.also { throwable ->
                when (throwable) {
                    is OpenKashaException -> {
                        trackLoginSuccess()
                        router?.openKasha(KashaOpenSettings(true))
                    }
                    is OpenMainException -> {
                        trackLoginSuccess()
                        router?.openMainActivity()
                    }
                    is OpenFiltersException -> {
                        trackLoginSuccess()
                        router?.openRegflowActivity(throwable.showPreregistration)
                    }
                    is OpenRegistrationException -> {
                        // Continues into registration with the credentials carried by the
                        // exception, not the stored ones.
                        openRegistrationFlow(throwable.cred)
                    }
                    is ServerResponseThrowable -> {
                        mvpView?.showLoginFailed(error)
                    }
                }

                uiEvents.value = HideLoading
            }
        }
    }

    /**
     * Launches on Main inside viewModelScope, so it can be called from the IO scope below and the
     * job is cancelled with the ViewModel; doAuth reports back through errorCallback.
     */
    fun doAuthAsync(credentials: AuthCredentials) {
        viewModelScope.launch(Dispatchers.Main) {
            authInteractor.doAuth(credentials, errorCallback)
        }
    }

    /**
     * Uses the warmup onboarding config when present, else a new OnBoardingConfig default; being a
     * getter, the fallback branch sends the video page view again on every read.
     */
    val onBoardingScreen: OnBoardScreenModel
        get() {
            val onBoardingConfig = warmup?.onBoardingConfig
            return if (onBoardingConfig == null) {
                trackingService.trackPageView("pageview_onboard_Video")
                OnBoardingConfig().default.mapToOnboardingModel()
            } else {
                onBoardingConfig.default.mapToOnboardingModel()
            }
        }

    /**
     * viewModelScope combined with the IO context: its jobs end when the ViewModel is cleared, and
     * view calls inside them are wrapped in withContext(Main).
     */
    val scope: CoroutineScope = viewModelScope + IO
    /**
     * Read from preferences once, on first access, so later changes to the stored warmup are not
     * seen; when null, GDPR counts as disabled and default onboarding is shown.
     */
    val warmup: WarmupResponse? by lazy { preferencesHelper.getWarmupResponse() }
    /**
     * Null, from a missing warmup or field, counts as allowed because the check below compares
     * with true.
     */
    private val isNotAllowedCountry by lazy { warmup?.isNotAllowedCountry }

    override fun onAuthButtonClick(authForm: AuthForm, trackCtx: String) {

        // A blocked country returns before the click is tracked.
        if (isNotAllowedCountry == true) {
            uiEvents.value = AuthOnboardingEvent.OpenNotAvailableCountryScreen
            return
        }


        // Email sign-in and sign-up go straight to onAuthSuccess with empty credentials, which
        // opens the login form or registration flow; social forms only emit SocialLoginEvent for
        // the observer to act on.
        when (authForm) {
            is AuthForm.SignIn -> {
                onAuthSuccess(AuthCredentials.EmailAuthCredentials())
            }
            is AuthForm.SignUp -> {
                onAuthSuccess(AuthCredentials.EmailRegistrationCredentials())
            }
            is AuthForm.Facebook,
            is AuthForm.Snapchat,
            is AuthForm.Line,
            is AuthForm.Wechat,
            is AuthForm.TikTok,
            is AuthForm.HuaweiID -> {
                uiEvents.value = AuthOnboardingEvent.SocialLoginEvent(authForm)
            }
            is AuthForm.PhoneNumber -> {
                mvpView?.openMobilePhoneLogin()
            }
            else -> { }
        }

        // Every click that passes the country check is tracked, including forms matched by the
        // empty else branch.
        trackingService.trackClick("startScreen", authForm.trackParam, ctx = trackCtx)
    }

    /** Called when authentication fails. */
    override fun onAuthFailed(e: AuthError) {
        AnalyticsLogger.log("OnAuthFailed: $e")
        AnalyticsLogger.logException(e.cause)
        // Cancellations (FbUserCancelError, LineAuthCanceled, and Snap errors other than
        // SnapApiError and SnapFailedError) only hide loading; FbGeneralError and LineAuthError
        // pass their msg to the error event, and all other errors show with a null message.
        val event: AuthOnboardingEvent = when (e) {
            is FacebookError -> {
                when (e) {
                    is FacebookError.FbAuthError -> {
                        ShowErrorEvent(e, null)
                    }
                    is FacebookError.FbUserCancelError -> {
                        HideLoading
                    }
                    is FacebookError.FbGeneralError -> {
                        ShowErrorEvent(e, e.msg)
                    }
                }
            }
            is SnapError -> {
                when (e) {
                    is SnapError.SnapApiError,
                    is SnapError.SnapFailedError ->
                        ShowErrorEvent(e, null)
                    else ->
                        HideLoading
                }
            }
            is LineError -> {
                when (e) {
                    is LineError.LineAuthError ->
                        ShowErrorEvent(e, e.msg)
                    is LineError.LineAuthCanceled ->
                        HideLoading
                }
            }
            else -> {
                ShowErrorEvent(e, null)
            }
        }

        uiEvents.value = event
    }

    /** Called on authentication start. */
    override fun onAuthStarted() {
        uiEvents.value = ShowLoading
    }

    /** Called on authentication completion. */
    override fun onAuthSuccess(credentials: AuthCredentials) {
        // Stored before dispatch so errorCallback can log the source once doAuth navigates.
        this.credentials = credentials
        when (credentials) {
            is FacebookAuthCredentials -> {
                Timber.e("doFacebookLogin")
                // With GDPR on, the backend is asked whether this Facebook user exists: existing
                // users log in directly, new ones first see the GDPR screen and log in from its
                // callback.
                val gdprEnabled = warmup?.gdprEnabled == true
                if (gdprEnabled) {
                    scope.launch {
                        try {
                            val result = authInteractor.checkAuthExists(credentials.regSource, credentials.userId)
                            if (result.isSuccess()) {
                                if (result.get().isExists) {
                                    doAuthAsync(credentials)
                                } else {
                                    withContext(Main) {
                                        mvpView?.openGdprFragment(warmup?.gdprType) {
                                            doAuthAsync(credentials)
                                        }
                                    }
                                }
                            } else {
                                withContext(Main) {
                                    // Logs the failure's original throwable, then shows the
                                    // failure response, falling back to a generic app error when
                                    // the result holds none.
                                    with(result.errorResponseOrNull()) {
                                        AnalyticsLogger.logException(this?.originalError)
                                        mvpView?.showLoginFailed(
                                            result.errorResponseOrNull() ?: ErrorResponse.getAppErrorResponse()
                                        )
                                    }
                                }
                            }
                        } catch (error: Throwable) {
                            // Anything thrown by the check or the view calls ends here and shows
                            // the generic app error.
                            withContext(Main) {
                                AnalyticsLogger.logException(error)
                                mvpView?.showLoginFailed(ErrorResponse.getAppErrorResponse())
                            }
                        }
                    }
                } else {
                    doAuthAsync(credentials)
                }
            }
            is EmailRegistrationCredentials -> {
                openRegistrationFlow(credentials)
            }
            is WechatUserCredentials -> {
                doAuthAsync(credentials)
            }
            is EmailAuthCredentials -> {
                mvpView?.openLogin()
            }
            is PhoneAuthCredentials -> {
                openRegistrationFlow(credentials)
            }
            is SnapAuthCredentials,
            is HuaweiIDCredentials,
            is LineAuthCredentials -> {
                // Same existence check as for Facebook, keyed by a provider id: Snap sends
                // externalId, Line sends userId, Huawei ID sends null.
                if (warmup?.gdprEnabled == true) {
                    scope.launch {
                        try {
                            val externalId: String? = when (credentials) {
                                is SnapAuthCredentials -> {
                                    credentials.externalId
                                }
                                is WechatUserCredentials -> {
                                    null
                                }
                                is HuaweiIDCredentials -> {
                                    null
                                }
                                is LineAuthCredentials -> {
                                    credentials.userId
                                }
                                else -> {
                                    null
                                }
                            }
                            val result = authInteractor.checkAuthExists(credentials.regSource, externalId)
                            if (result.isSuccess()) {
                                if (result.get().isExists) {
                                    doAuthAsync(credentials)
                                } else {
                                    withContext(Main) {
                                        mvpView?.openGdprFragment(warmup?.gdprType) {
                                            doAuthAsync(credentials)
                                        }
                                    }
                                }
                            } else {
                                // An unsuccessful check is thrown so it joins the catch below and
                                // ends in the same GDPR error event.
                                throw Throwable()
                            }
                        } catch (error: Throwable) {
                            AnalyticsLogger.logException(error)
                            // postValue, not value, because this catch runs in the scope's IO
                            // context, while LiveData setValue must be called on the main thread.
                            uiEvents.postValue(
                                ShowErrorEvent(
                                    GDPRException(
                                        R.string.common_ooops, error
                                    ), null
                                )
                            )
                        }
                    }
                } else {
                    doAuthAsync(credentials)
                }
            }
        }
    }

    override fun onCleared() {
        mvpView = null
        router = null
    }

    /**
     * Each footer link tracks its click and emits one event; opening the policy, terms, support or
     * tracking screen is left to the observer.
     */
    override fun onPrivacyTermsClick() {
        trackingService.trackClick("startScreen", "privacy")
        uiEvents.value = AuthOnboardingEvent.ShwPolicyEvent
    }

    override fun onServiceTermsClick() {
        trackingService.trackClick("startScreen", "terms")
        uiEvents.value = AuthOnboardingEvent.ShowTermsEvent
    }


    override fun onSupportClick() {
        trackingService.trackClick("signin_contact_support")
        uiEvents.value = AuthOnboardingEvent.ShowSupport
    }

    override fun onTrackingPolicy() {
        trackingService.trackClick("startScreen", "tracking")
        uiEvents.value = AuthOnboardingEvent.ShowTrackingPolicy
    }

    /**
     * Only EmailRegistrationCredentials whose regSource is "email" stay in this screen, passing
     * through the GDPR screen first when it is enabled; any other credentials, such as phone ones
     * or those from OpenRegistrationException, open the regflow activity with true.
     */
    fun openRegistrationFlow(credentials: AuthCredentials) {
        Timber.d("openRegistrationFlow() called with: credentials = $credentials")
        if (credentials is EmailRegistrationCredentials
            && credentials.regSource == "email"
        ) {
            if (warmup?.gdprEnabled == true) {
                mvpView?.openGdprFragment(warmup?.gdprType) { mvpView?.openOnBoardingEmailRegFragment(credentials) }
            } else {
                mvpView?.openOnBoardingEmailRegFragment(credentials)
            }
        } else {
            router?.openRegflowActivity(true)
        }
    }
}
