/*
 * Holds the verification screen's state and publishes its changes as VerificationUiState values
 * through uiState. initVerifications must run first, because verificationData is lateinit and
 * updateVerificationList reads it to split the types into pending items, a verified summary and an
 * optional alternative block. Email and Facebook requests reply through separate listener classes
 * that write back into uiState and verificationData. Phone verification runs here in three steps:
 * it checks the number against GDPR data, sends an SMS, then confirms the typed code. hideLoading
 * ends each loading phase, optionally after a 300 ms pause.
 */
package com.peltaza.app.profile.verification

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.auth.phone.fragment.PhoneValidationFragment
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.auth.GdprCheckResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.verification.adapter.VerificationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

class VerificationViewModel(
    application: Application,
    val preferenceHelper: PreferencesHelper,
    val apiService: ApiService,
    val authService: AuthService,
    val inAppNotificationCenter: InAppNotificationCenter,
    @Suppress("unused") val trackService: TrackService,
) : BaseViewModel(application) {

    /**
     * Written with value on the main thread and with postValue from IO coroutines, since setting
     * value is only allowed on the main thread.
     */
    val uiState = MutableLiveData<VerificationUiState>()

    /**
     * Read from the warm-up response on first use, and a missing response counts as not China. The
     * flag is passed to getAllVerifications and decides whether the alternative block also needs
     * Facebook to be unverified.
     */
    private val isChina: Boolean by lazy { preferenceHelper.getWarmupResponse()?.isChina ?: false }

    /**
     * Must be set by initVerifications before any list update or state copy; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var verificationData: Verification

    /**
     * Has to be set before sendPhoneSms or sendPhoneVerification. While it is null, the SMS call
     * only shows the invalid-number message and code verification does nothing.
     */
    var phoneCredentials: AuthCredentials.PhoneAuthCredentials? = null
    /**
     * Prefills the phone item from the warm-up phone code data, taking the first of its phone
     * codes. first() throws if that list is empty, and the whole value is null without warm-up
     * data.
     */
    var countryCode: CountrySearchItem.CountryItem? = preferenceHelper.getWarmupResponse()?.phoneCodeData?.let {
        CountrySearchItem.CountryItem(it.countryCode, it.countryName, it.codeE164, it.phoneCodes.first())
    }

    /**
     * With with300ms it first waits 300 ms on IO, then sets HideLoaderView on the main dispatcher,
     * so it can be called from any coroutine context.
     */
    internal suspend fun hideLoading(with300ms: Boolean) {
        if (with300ms) {
            withContext(IO) {
                delay(300)
            }
        }
        withContext(Dispatchers.Main) {
            uiState.value = VerificationUiState.HideLoaderView
        }
    }

    /**
     * The loader shows until the listener turns the result into the confirmation screen or back
     * into the email popup with its error.
     */
    fun sendEmailVerification(email: String) {
        // ShowLoaderView is set with value, so this must be called on the main thread.
        uiState.value = VerificationUiState.ShowLoaderView
        apiService.sendNewUserEmail(email)
            .enqueue(MiddlewareResponseCallback(EmailVerificationListener(this, email)))
    }

    fun initVerifications(verification: Verification?) {
        // A null argument falls back to a default Verification, and the list is built right away
        // from it.
        verificationData = verification ?: Verification()
        updateVerificationList()
    }

    fun sendPhoneSms(isResend: Boolean) {
        // Copied into a local so the null check holds for the rest of the call, even if the
        // property is reassigned meanwhile.
        val phoneCredentials = phoneCredentials

        if (phoneCredentials != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val isExistedPhone = withContext(Dispatchers.IO) {
                    // Reads the property again rather than the local; if it was cleared in
                    // between, the number is treated as not existing.
                    val credentials = this@VerificationViewModel.phoneCredentials
                        ?: return@withContext false

                    // A response with an error object or one that fails validate() becomes a
                    // failure, as does any thrown exception.
                    val gdprResult: Result<GdprCheckResponse> = try {
                        val response = authService.checkPhoneGdpr(
                            credentials.nationCode,
                            credentials.completeNumber
                        )
                        val error = response.error
                        if (error != null) {
                            Result.failure(ErrorResponse(error))
                        } else {
                            if (!response.validate()) {
                                throw InvalidDataThrowable()
                            }
                            Result.success(response)
                        }
                    } catch (th: Throwable) {
                        Result.failure(th)
                    }

                    // Any failure ends as false, so a failed check still goes on to send the SMS;
                    // failures carrying an error response are logged first.
                    gdprResult.errorResponseOrNull()?.let { AnalyticsLogger.logException(it.originalError) }
                    gdprResult.getOrNull()?.isExists == true
                }

                // An already-registered number reopens the phone popup with a message instead of
                // sending an SMS.
                if (isExistedPhone) {
                    hideLoading(true)
                    uiState.postValue(
                        VerificationUiState.ShowPhoneVerification(
                            getString(R.string.verification_phone_already_exist)
                        )
                    )
                } else {
                    try {
                        // use closes the response body whatever happens while it is read.
                        val smsResult = authService.sendSms(
                            phoneCredentials.nationCode,
                            phoneCredentials.completeNumber
                        ).use {
                            try {
                                val bodyString = it.string()
                                // The raw body is probed as an ErrorResponse. A parse failure
                                // yields null, and a body without an error object counts as
                                // success.
                                val errorResponse: ErrorResponse? = runCatching {
                                    GsonProvider.gson.fromJson(bodyString, ErrorResponse::class.java)
                                }.getOrNull()

                                if (errorResponse?.error != null) {
                                    Result.failure(errorResponse)
                                } else {
                                    Result.success(bodyString)
                                }
                            } catch (th: Throwable) {
                                Result.failure(th)
                            }
                        }

                        // A successful resend falls to the else branch below and only hides the
                        // loader; the code screen is opened only on the first send.
                        if (smsResult.isSuccess() && !isResend) {
                            hideLoading(false)
                            withContext(Main) {
                                uiState.value = VerificationUiState.ShowFragment(
                                    PhoneValidationFragment.newInstance(
                                        phoneCredentials.prettyNumber,
                                        "verification_mobile_code_sent",
                                        "pageview_verification",
                                        false,
                                    )
                                )
                            }
                        } else {
                            hideLoading(false)

                            // When no detail message is available, nothing is shown besides hiding
                            // the loader.
                            smsResult.errorResponseOrNull()?.error?.detailMessage?.let { errorMessage ->
                                uiState.postValue(VerificationUiState.ShowPhoneVerification(errorMessage))
                            }
                        }
                    } catch (th: Throwable) {
                        val failure = Result.failure<Any>(th)
                        hideLoading(false)
                        // Wrapping the throwable in a Result reuses errorResponseOrNull to pull a
                        // server message, with the invalid-number text as fallback.
                        val message = failure.errorResponseOrNull()?.originalError?.message
                            ?: getString(R.string.verification_invalid_phone_number)
                        uiState.postValue(VerificationUiState.ShowPhoneVerification(message))
                    }
                }
            }
        } else {
            // Without credentials no request is made; the loader is hidden and the phone popup
            // shows the invalid-number message.
            viewModelScope.launch {
                hideLoading(false)
                uiState.postValue(
                    VerificationUiState.ShowPhoneVerification(
                        getString(R.string.verification_invalid_phone_number)
                    )
                )
            }
        }
    }


    /**
     * Confirms the SMS code for the stored number and posts PhoneValidationSuccess or
     * PhoneValidationFailed; nothing happens while phoneCredentials is null.
     */
    fun sendPhoneVerification(code: String) {
        val phoneCredentials = phoneCredentials

        if (phoneCredentials != null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // execute() blocks until the reply arrives, which is why the coroutine runs on
                    // the IO dispatcher.
                    val response = apiService.sendPhoneVerification(
                        phoneCredentials.nationCode,
                        phoneCredentials.completeNumber,
                        code
                    ).execute()

                    // An error object in a successful body still counts as a failure
                    val result = withContext(Dispatchers.IO) {
                        synchronized(this) {
                            if (response.isSuccessful) {
                                val body: Any? = response.body()
                                if (body is BaseModel) {
                                    val error = body.error
                                    if (error != null) {
                                        Result.failure(ErrorResponse(error))
                                    } else {
                                        Result.success(body as ResponseBody)
                                    }
                                } else if (body is ResponseBody) {
                                    // A response body can be read only once, so the string is kept
                                    // and a new ResponseBody is built from it for the success
                                    // result.
                                    val bodyString = body.string()
                                    val errorResponse: ErrorResponse? = try {
                                        GsonProvider.gson.fromJson(bodyString, ErrorResponse::class.java)
                                    } catch (th: Throwable) {
                                        null
                                    }
                                    if (errorResponse?.error != null) {
                                        Result.failure(errorResponse)
                                    } else {
                                        Result.success(ResponseBody.create(body.contentType(), bodyString))
                                    }
                                } else {
                                    Result.failure(ErrorResponse.getAppErrorResponse())
                                }
                            } else {
                                try {
                                    // An unsuccessful response takes its message from
                                    // error.message in the JSON error body. A missing body, bad
                                    // JSON or a missing key becomes a generic API error.
                                    val jObjError = JSONObject(response.errorBody()!!.string())
                                    Result.failure(
                                        ErrorResponse.getTextErrorResponse(
                                            jObjError.getJSONObject("error").getString("message")
                                        )
                                    )
                                } catch (e: Exception) {
                                    Result.failure(ErrorResponse.getApiErrorResponse(e))
                                }
                            }
                        }
                    }

                    // Success also records the phone as verified in verificationData; the list
                    // itself is not rebuilt here.
                    if (result.isSuccess()) {
                        uiState.postValue(VerificationUiState.PhoneValidationSuccess)
                        verificationData = verificationData.copy(
                            phoneVerification = Verification.VerifyState.STATE_VERIFY
                        )
                    } else {
                        uiState.postValue(VerificationUiState.PhoneValidationFailed)
                    }

                } catch (th: Throwable) {
                    // Exceptions thrown outside the inner checks, such as from execute(), are
                    // reported as a plain validation failure.
                    uiState.postValue(VerificationUiState.PhoneValidationFailed)
                }
            }
        }
    }

    /**
     * Rebuilds the screen list from verificationData off the main thread and posts it as
     * UpdateVerificationList.
     */
    fun updateVerificationList() {
        viewModelScope.launch {
            val verificationList = withContext(Dispatchers.IO) {
                val verifications = ArrayList<VerificationItem>()

                val verifiedTypes = ArrayList<Pair<Int, Int>>()

                // The alternative block shows only when the phone is verified and email, photo
                // and, outside China, Facebook are all unverified. For example, with the phone
                // verified, email and photo not, and Facebook verified, it is hidden outside China
                // but shown in China.
                val isAlternativeBlockVisible: Boolean =
                    (verificationData.phoneVerification == Verification.VerifyState.STATE_VERIFY)
                            && if (isChina) {
                        (verificationData.emailVerification == Verification.VerifyState.STATE_NOT_VERIFY &&
                                verificationData.photoVerification == Verification.VerifyState.STATE_NOT_VERIFY)
                    } else {
                        (verificationData.emailVerification == Verification.VerifyState.STATE_NOT_VERIFY &&
                                verificationData.fbVerification == Verification.VerifyState.STATE_NOT_VERIFY &&
                                verificationData.photoVerification == Verification.VerifyState.STATE_NOT_VERIFY)
                    }

                if (isAlternativeBlockVisible) {
                    verifications.add(
                        VerificationItem.AlternativeVerificationItem(R.id.alternativeVerificationBlock)
                    )
                }

                // Verified types collapse into icon and label pairs for one summary item, while
                // each remaining type becomes its own item carrying its state.
                verificationData.getAllVerifications(isChina).forEach { (type, state) ->
                    if (state == Verification.VerifyState.STATE_VERIFY) {
                        when (type) {
                            Verification.VerifyType.PHOTO_TYPE -> {
                                verifiedTypes.add(
                                    Pair(R.drawable.ic_profile_verified_photo, R.string.photo)
                                )
                            }
                            Verification.VerifyType.PHONE_TYPE -> {
                                verifiedTypes.add(
                                    Pair(R.drawable.ic_mobile_light, R.string.mobile_number)
                                )
                            }
                            Verification.VerifyType.EMAIL_TYPE -> {
                                verifiedTypes.add(
                                    Pair(R.drawable.ic_login_mail_light, R.string.email)
                                )
                            }
                            Verification.VerifyType.FACEBOOK_TYPE -> {
                                verifiedTypes.add(
                                    Pair(R.drawable.ic_facebook_verification, R.string.facebook)
                                )
                            }
                        }
                    } else {
                        val item = when (type) {
                            Verification.VerifyType.PHOTO_TYPE -> {
                                VerificationItem.PhotoItem(R.id.photoVerificationBlock, state)
                            }
                            Verification.VerifyType.PHONE_TYPE -> {
                                VerificationItem.PhoneItem(
                                    R.id.phoneVerificationBlock,
                                    state,
                                    countryCode
                                )
                            }
                            Verification.VerifyType.EMAIL_TYPE -> {
                                VerificationItem.EmailItem(R.id.emailVerificationBlock, state)
                            }
                            Verification.VerifyType.FACEBOOK_TYPE -> {
                                VerificationItem.FacebookItem(R.id.facebookVerificationBlock, state)
                            }
                        }

                        verifications.add(item)
                    }
                }

                // The summary goes last, after the pending items, and is left out when nothing is
                // verified.
                if (verifiedTypes.isNotEmpty()) {
                    verifications.add(
                        VerificationItem.VerifiedItem(R.id.verifiedVerificationBlock, verifiedTypes)
                    )
                }

                verifications
            }

            uiState.postValue(VerificationUiState.UpdateVerificationList(verificationList))
        }
    }
}
