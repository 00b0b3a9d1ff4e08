/*
 * Runs the login screen: it builds the list of third-party sign-in buttons from the stored warmup
 * response and runs email login, phone login with SMS, password reset and phone code checks on the
 * IO dispatcher. Results reach the screen through two LiveData streams, loginEvents and
 * progressEvents, or as calls on the router. Login interactors report back through error
 * callbacks, where the exception type in ErrorResponse.originalError picks the next screen. For
 * phone login, proceedLogin stores phoneCredentials and sends the SMS, and sendPhoneVerification
 * then checks the code. The host must set router, and onCleared clears it.
 */
package com.peltaza.app.auth.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.bridge.OpenFiltersException
import com.peltaza.app.auth.bridge.OpenKashaException
import com.peltaza.app.auth.bridge.OpenMainException
import com.peltaza.app.auth.bridge.OpenPrivacyPolicyException
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.data.AuthForm
import com.peltaza.app.auth.data.LoginScreenModel
import com.peltaza.app.auth.data.OpenRegistrationException
import com.peltaza.app.auth.domain.OnBoardingConfig
import com.peltaza.app.auth.login.data.LoginEvents
import com.peltaza.app.auth.login.domain.GdprCheckInteractor
import com.peltaza.app.auth.login.domain.checkEmailGdpr
import com.peltaza.app.auth.login.domain.checkPhoneGdpr
import com.peltaza.app.auth.login.domain.IncorrectEmailOrPasswordException
import com.peltaza.app.auth.login.domain.LoginEmailInteractor
import com.peltaza.app.auth.login.domain.PhoneInteractor
import com.peltaza.app.auth.login.domain.VerifyCodeException
import com.peltaza.app.auth.presentation.contract.AuthRouter
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.NoConnectionException
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

class LoginViewModel(private val authBridge: AuthBridge,
                     private val authService: AuthService,
                     private val authManager: AuthManager,
                     private val preferenceHelper: PreferencesHelper,
                     private val gdprCheckInteractor: GdprCheckInteractor
) : ViewModel() {

    /**
     * Every navigation call goes through router?., so nothing navigates while it is unset or after
     * onCleared.
     */
    var router: AuthRouter? = null
    /**
     * Set from every phone proceedLogin call before the GDPR check, so it changes even when the
     * GDPR screen opens instead of the SMS step.
     */
    var phoneCredentials: AuthCredentials.PhoneAuthCredentials? = null

    /**
     * The lazy value is read from preferences once, on first access, so later changes to the
     * stored warmup response are not seen; it is null when no warmup response is stored.
     */
    val initialPhoneCode by lazy {
        preferenceHelper.getWarmupResponse()?.phoneCodeData
    }

    /**
     * This is false when there is no warmup response or the field is absent.
     */
    val wechatClose by lazy {
        preferenceHelper.getWarmupResponse()?.wechatClose ?: false
    }

    /**
     * The order of the if blocks fixes the button order whatever the config says: HuaweiID, Line,
     * Facebook, Snapchat, Wechat. For example, with huaweiId and wechat both true the list is
     * [HuaweiID, Wechat].
     */
    val loginScreenModel by lazy {
        // This falls back to the default of a new OnBoardingConfig when no warmup response or
        // config is stored.
        val default = preferenceHelper
            .getWarmupResponse()
            ?.onBoardingConfig
            ?.default ?: OnBoardingConfig().default

        // When registrationTypes is null, the flags come from RegistrationType()'s own defaults.
        val buttons = default.registrationTypes ?: OnBoardingConfig.RegistrationType()
        val otherList = arrayListOf<AuthForm>()

        if (buttons.huaweiId) {
            otherList.add(AuthForm.HuaweiID(R.style.HuaweiButtonLogin))
        }

        if (buttons.line) {
            otherList.add(AuthForm.Line)
        }

        if (buttons.facebook) {
            otherList.add(AuthForm.Facebook)
        }

        if (buttons.snapchat) {
            otherList.add(AuthForm.Snapchat)
        }

        if (buttons.wechat) {
            otherList.add(AuthForm.Wechat)
        }

        // The buttons are appended to the model's list after construction, so they come after
        // anything LoginScreenModel() already holds.
        LoginScreenModel().apply {
            this.buttons.addAll(otherList)
        }
    }

    /**
     * Dropping the reference means callbacks that finish later skip navigation through the
     * null-safe router calls.
     */
    override fun onCleared() {
        router = null
    }

    /**
     * These are posted with postValue, which also works from the IO callbacks; LiveData dispatches
     * only the last value when several are posted before the main thread handles them.
     */
    val loginEvents = MutableLiveData<LoginEvents>()
    val progressEvents = MutableLiveData<Boolean>()

    /**
     * This routes by credential type. Email and phone each check GDPR first and open the GDPR
     * screen instead of logging in when the check returns true. Other credential types do nothing.
     */
    fun proceedLogin(cred: AuthCredentials) {
        viewModelScope.launch {
            // This falls back to 1 when no warmup response is stored and is passed unchanged into
            // OpenGDPR.
            val gdprType = preferenceHelper
                .getWarmupResponse()?.gdprType ?: 1

            when (cred) {
                is AuthCredentials.EmailAuthCredentials -> {
                    // The email GDPR check runs only when the warmup response enables it, while
                    // the phone branch always calls checkPhoneGdpr.
                    val isGdprChecked = preferenceHelper.getWarmupResponse()?.gdprEnabled ?: false

                    if (isGdprChecked) {
                        val isGdprEnable = withContext(Dispatchers.IO) {
                            gdprCheckInteractor.checkEmailGdpr(cred.email)
                        }

                        // The spinner has not been shown yet on this path, so returning here
                        // leaves nothing to clear.
                        if (isGdprEnable) {
                            loginEvents.postValue(
                                LoginEvents.OpenGDPR(gdprType, cred))
                            return@launch
                        }
                    }

                    // After doEmailLogin, only errorCallback posts false; this branch does not
                    // clear the spinner itself.
                    progressEvents.postValue(true)
                    withContext(Dispatchers.IO) {
                        emailInteractor.doEmailLogin(cred, errorCallback)
                    }
                }
                is AuthCredentials.PhoneAuthCredentials -> {
                    // Resends keep the spinner hidden, yet the GDPR exit and the path after
                    // sendSms still post false.
                    if (!cred.isResend) {
                        progressEvents.postValue(true)
                    }

                    phoneCredentials = cred

                    val isGdprEnable = withContext(Dispatchers.IO) {
                        gdprCheckInteractor.checkPhoneGdpr(cred)
                    }

                    if (isGdprEnable) {
                        loginEvents.postValue(
                            LoginEvents.OpenGDPR(gdprType, cred))
                        progressEvents.postValue(false)
                        return@launch
                    }

                    val response = withContext(Dispatchers.IO) { phoneInteractor.sendSms(cred) }

                    // Cleared before the code screen is stacked: the spinner's fade-out waits for
                    // a frame on the login container, and the screen's slide into that container
                    // then starts after it. The other way round the slide is dropped (one pending
                    // transition a container) and the code screen never resumes.
                    progressEvents.postValue(false)

                    // A successful resend takes the else branch, so it never opens the
                    // verification screen again; that branch posts an event only when a detail
                    // message is present.
                    if (response.isSuccess() && !cred.isResend) {
                        loginEvents.postValue(
                            LoginEvents.OpenPhoneVerification(phoneCredentials?.prettyNumber ?: "")
                        )
                    } else {
                        response.errorResponseOrNull()?.error?.detailMessage?.let {
                            loginEvents.postValue(LoginEvents.ShowError(it))
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * This callback is used for email login only, passed into doEmailLogin. Navigation outcomes
     * arrive as exception types in originalError rather than as normal results, and every branch
     * starts by clearing the spinner.
     */
    private val errorCallback: (ErrorResponse) -> Unit = { err ->
        progressEvents.postValue(false)

        when {
            // With no originalError, the server's detail message is shown; if that is null too,
            // nothing is posted.
            err.originalError == null -> {
                err.error?.detailMessage?.let {
                    loginEvents.postValue(LoginEvents.ShowError(it))
                }
            }
            err.originalError != null -> {
                err.originalError?.let { error ->
                    when (error) {
                        is OpenPrivacyPolicyException -> {
                            // The "email" LoginSource key is set only in the four router branches,
                            // just before navigating; the registration, failed-login and
                            // no-connection branches leave it unchanged.
                            AnalyticsLogger.setKey("LoginSource", "email")
                            router?.openPrivacyPolicyActivity()
                        }
                        is OpenKashaException -> {
                            AnalyticsLogger.setKey("LoginSource", "email")
                            router?.openKasha(KashaOpenSettings(true))
                        }
                        is OpenMainException -> {
                            AnalyticsLogger.setKey("LoginSource", "email")
                            router?.openMainActivity()
                        }
                        is OpenFiltersException -> {
                            AnalyticsLogger.setKey("LoginSource", "email")
                            router?.openRegflowActivity(error.showPreregistration)
                        }
                        is OpenRegistrationException -> {
                            // Registration goes through a LiveData event rather than the router
                            // and carries the credentials held by the exception.
                            loginEvents.postValue(LoginEvents.OpenRegistrationEvent(error.cred))
                        }
                        is IncorrectEmailOrPasswordException -> {
                            loginEvents.postValue(LoginEvents.LoginFailed)
                        }
                        is NoConnectionException -> {
                            loginEvents.postValue(LoginEvents.NoConnection)
                        }
                        else -> {
                            // Any other exception type falls back to the detail message, so an
                            // unknown error with no message shows nothing.
                            err.error?.detailMessage?.let {
                                loginEvents.postValue(LoginEvents.ShowError(it))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both interactors are built lazily on first use.
     */
    private val emailInteractor by lazy {
        LoginEmailInteractor(authService, authBridge, authManager)
    }

    private val phoneInteractor by lazy {
        // This is read once, when the phone interactor is first needed; false when no warmup
        // response is stored.
        val preWarmDone = preferenceHelper.getWarmupResponse()?.showPreonboarding ?: false
        PhoneInteractor(authService, authBridge, authManager, preWarmDone)
    }

    /**
     * The request runs inside runCatching, which wraps only the network call. The response is then
     * mapped to a Result on the IO dispatcher, and the outcome is posted as an event.
     */
    fun resetPassword(email: String) {
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    authService.sendRecoveryPassword(email).execute()
                }
            }.onSuccess { response ->
                val result = withContext(Dispatchers.IO) {
                    synchronized(this) {
                        val result = if (response.isSuccessful) {
                            // The body is dispatched by its runtime type. A BaseModel with an
                            // error becomes a failure. A raw ResponseBody is re-parsed. Anything
                            // else, including a null body, becomes the app error response.
                            when (val baseModel = response.body()) {
                                is BaseModel -> {
                                    baseModel.error?.let {
                                        Result.failure(ErrorResponse(it))
                                    } ?: Result.success(baseModel)
                                }
                                is ResponseBody -> {
                                      val body = baseModel.string()

                                      // Parse errors become null, so a body that is not JSON is
                                      // treated as success.
                                      val errorResponse: ErrorResponse? = try {
                                          GsonProvider.gson.fromJson(
                                              body,
                                              ErrorResponse::class.java
                                          )
                                      } catch (t: Throwable) { null }

                                      // Only a parsed object whose error field is non-null counts
                                      // as a failure; for example, a JSON body without an error
                                      // field is a success.
                                      if (errorResponse != null && errorResponse.error != null) {
                                          Result.failure(errorResponse)
                                      } else {
                                          Result.success(ResponseBody.create(baseModel.contentType(), body))
                                      }
                                }
                                else -> {
                                    Result.failure(ErrorResponse.getAppErrorResponse())
                                }
                            }
                        } else {
                            // Non-2xx bodies are expected to look like {"error":{"message":...}}.
                            // A null errorBody, invalid JSON or a missing key all land in the
                            // catch and yield the API error response.
                            try {
                                val body = response.errorBody()!!.string()
                                val json = JSONObject(body)
                                json.getJSONObject("error").getString("message")
                                val message = json.getJSONObject("error").getString("message")
                                Result.failure(ErrorResponse.getTextErrorResponse(message))
                            } catch (e: Exception) {
                                Result.failure(ErrorResponse.getApiErrorResponse(e))
                            }
                        }

                        return@synchronized result
                    }
                }

                // On failure, the error is shown only when a detail message exists.
                if (result.isSuccess()) {
                    loginEvents.postValue(LoginEvents.ResetPasswordSuccess(email))
                } else {
                    val errorMessage = result.errorResponseOrNull()?.error?.detailMessage
                    errorMessage?.let { loginEvents.postValue(LoginEvents.ShowError(it)) }
                }
            }.onFailure { t ->
                AnalyticsLogger.logException(t)
                // Exceptions from the network call are logged and shown with their message, or an
                // empty string when there is none.
                loginEvents.postValue(LoginEvents.ShowError(t.message ?: ""))
            }
        }
    }

    /**
     * This local errorCallback shadows the class-level one for phone code checks. It never touches
     * progressEvents.
     */
    fun sendPhoneVerification(credentials: AuthCredentials.PhoneAuthCredentials) {
        val errorCallback: (ErrorResponse) -> Unit = { err ->
            when {
                err.originalError == null -> {
                    err.error?.detailMessage?.let {
                        loginEvents.postValue(LoginEvents.ShowError(it))
                    }
                }
                err.originalError != null -> {
                    err.originalError?.let { error ->
                        when (error) {
                            is VerifyCodeException -> {
                                // Here VerifyCodeException is reported as a wrong code, not as a
                                // general error.
                                loginEvents.postValue(LoginEvents.OnPhoneValidationFailed)
                            }
                            is NoConnectionException -> {
                                loginEvents.postValue(LoginEvents.NoConnection)
                            }
                            is OpenPrivacyPolicyException, is OpenKashaException, is OpenMainException,
                            is OpenFiltersException, is OpenRegistrationException -> {
                                // Every navigation exception here means the code was accepted. The
                                // success event goes out at once, and navigation follows in a
                                // separate coroutine.
                                loginEvents.postValue(LoginEvents.OnPhoneValidationSuccess)

                                // Give the UI time to show the successful validation before navigating
                                viewModelScope.launch {
                                    // The pending navigation runs in viewModelScope, so clearing
                                    // the ViewModel during the 400 ms wait cancels it.
                                    delay(400)
                                    error.let {
                                        // Set for every accepted code, before the exception type
                                        // is checked.
                                        AnalyticsLogger.setKey("LoginSource", "phone")
                                        // This lists the same five types as the outer branch, so
                                        // each accepted error matches exactly one case.
                                        when (error) {
                                            is OpenPrivacyPolicyException -> {
                                                router?.openPrivacyPolicyActivity()
                                            }
                                            is OpenKashaException -> {
                                                router?.openKasha(KashaOpenSettings(true))
                                            }
                                            is OpenMainException -> {
                                                router?.openMainActivity()
                                            }
                                            is OpenFiltersException -> {
                                                router?.openRegflowActivity(error.showPreregistration)
                                            }
                                            is OpenRegistrationException -> {
                                                loginEvents.postValue(
                                                    LoginEvents.OpenRegistrationEvent(error.cred)
                                                    )
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Other exception types fall back to the detail message, as in the
                                // email callback.
                                err.error?.detailMessage?.let {
                                    loginEvents.postValue(LoginEvents.ShowError(it))
                                }
                            }
                        }
                    }
                }
            }
        }

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The callback posts with postValue and starts its own coroutine for navigation,
                // so it does not depend on the thread it is invoked from.
                phoneInteractor.doAuth(credentials, errorCallback)
            }
        }
    }
}
