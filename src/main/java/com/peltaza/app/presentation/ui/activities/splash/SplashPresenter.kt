package com.peltaza.app.presentation.ui.activities.splash

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.fcm.GlobalNotificationBuilder
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.util.inAppUpdate.InAppUpdateListener
import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateException
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.routing.SplashRouter
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.viper.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class SplashPresenter(
    var trackService: TrackService,
    var context: Context,
    var preferencesHelper: PreferencesHelper,
    private val authManager: AuthManager,
    private val apiService: ApiService,
    localeHelper: LocaleHelper,
    private val kashaChecker: KashaChecker,
    private val ownerRepository: OwnerUserRepository,
    private val ownerSettings: OwnerSettings,
    private val settingsRepository: CommonSettingsRepository,
    private val sdkInitializer: SDKInitializer

): BasePresenter<SplashView, SplashRouter>(), KoinComponent, InstallReferrerStateListener, CoroutineScope {

    private val cancelableScope =
            CancelableCoroutineScope(
                    dispatcherName = "SplashPresenter",
                    dispatcher = IO
            )

    /**
     * Every launch/async in this class runs on IO through cancelableScope and is cancelled when
     * the view detaches.
     */
    override val coroutineContext: CoroutineContext
        get() = cancelableScope.coroutineContext

    private val splashChinaAnalytics = SplashChinaAnalytics(trackService)


    /**
     * Each outcome is tracked per user when logged in and per device otherwise. Only the terminal
     * outcomes (cancel, success, unavailable, failed) call resultBlock; start and resume do not,
     * because the update is still in progress.
     */
    val updateListener =

        object : InAppUpdateListener {
            // Built once when the listener is created, and then shared by every terminal callback.
            private val resultBlock: () -> Unit = updateResultBlock(this@SplashPresenter)

            override fun onUpdateCanceled() {
                val payload = mapOf("status" to "userCancel")
                if (isUserLoggedIn()) {
                    trackService.trackEvent("result_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                } else {
                    trackService.trackEventByDevice("result_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                }
                resultBlock()
            }

            override fun onUpdateSuccess() {
                val payload = mapOf("status" to "success")
                if (isUserLoggedIn()) {
                    trackService.trackEvent("result_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                } else {
                    trackService.trackEventByDevice("result_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                }
                resultBlock()
            }

            override fun onUpdateUnavailable(storeVersion: Int) {
                val payload = mapOf(
                    "currentVersion" to 19,
                    "storeVersion" to storeVersion,
                )
                if (isUserLoggedIn()) {
                    trackService.trackEvent("needUpdate_unavailable", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                } else {
                    trackService.trackEventByDevice("needUpdate_unavailable", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                }
                resultBlock()
            }

            override fun onUpdateFailed(e: InAppUpdateException) {
                val payload = mapOf(
                    "status" to "failed",
                    "cause" to e.message
                )
                if (isUserLoggedIn()) {
                    trackService.trackEvent("result_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                } else {
                    trackService.trackEventByDevice("result_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                }
                resultBlock()
            }

            override fun onUpdateStart(storeVersion: Int) {
                val payload = mapOf(
                    "currentVersion" to 19,
                    "storeVersion" to storeVersion,
                )
                if (isUserLoggedIn()) {
                    trackService.trackEvent("pageview_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                } else {
                    trackService.trackEventByDevice("pageview_needUpdate", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                }
            }

            override fun onResumeUpdate(storeVersion: Int) {
                val payload = mapOf(
                    "currentVersion" to 19,
                    "storeVersion" to storeVersion,
                )
                if (isUserLoggedIn()) {
                    trackService.trackEvent("needUpdate_resume", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                } else {
                    trackService.trackEventByDevice("needUpdate_resume", payload.toJson())
                        .enqueue(TrackingRequestCallback)
                }
            }
        }

    private var referrerClient: InstallReferrerClient? = null

    init {
        try {
            // If building or connecting fails, the error is only logged and referrerClient may
            // stay null; construction still succeeds and onInstallReferrerSetupFinished is not
            // called.
            referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient?.startConnection(this)
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
            Timber.e(e)
        }
    }

    var warmupResponse: WarmupResponse? = null

    override fun detachView() {
        // Pending coroutines are cancelled before the base detach, so none of them reaches a view
        // or router that is going away.
        cancelableScope.detachCoroutineScope()
        super.detachView()
        AppDelegate.bus.unregister(this)
    }

    suspend fun checkSessionParameters() {

        splashChinaAnalytics.trackEventByDevice(splashChinaAnalytics.key + "_checkSessionParams")
        if (!authManager.isLogged()) {
            Timber.d("checkSessionParameters() called")
            // View and router calls need the main thread. return@withContext leaves only this
            // block; the return after it ends the whole check.
            withContext(Main) {
                mvpView?.trackPushToken()
                val but = preferencesHelper.sharedPreferences

                val isPreonboardWasShown = but.getBoolean("preonboard_was_shown", false)

                // Preonboarding is shown at most once. The flag is written before navigating, and
                // a missing warmupResponse falls through to login.
                if (!isPreonboardWasShown && warmupResponse?.showPreonboarding == true) {
                    but.edit().putBoolean("preonboard_was_shown", true).apply()
                    router?.openPreonboardingActivity()
                    return@withContext
                }
                router?.openLoginActivity()
            }
            return
        }

        // Prompts and funnels load concurrently, and both are awaited before routing.
        // refreshFeaturesLimits is not awaited, so routing does not wait for it.
        val prompt = async { loadPromptsAsync(this@SplashPresenter) }
        val funnelJobAsync = async {
            val funnel = settingsRepository.refreshFunnelsAsResult()
            if (funnel.isFailure) {

            }
            return@async funnel
        }

        val defaultFunnelJobAsync = async { settingsRepository.refreshAllNeededSettings() }
        launch {
            settingsRepository.refreshFeaturesLimits()
        }

        val loadedPrompts = prompt.await()
        val funnelResponse = funnelJobAsync.await()

        if (funnelResponse.isSuccess) {

            val streamsResponse = funnelResponse.get()

            // The consent screen opens only when the funnel requests it and no agreements are
            // stored. Routing below still happens afterwards.
            if (streamsResponse.showGdprConsent == true) {

                val consent = preferencesHelper.getGdprAgreement?.agreements

                if (consent.isNullOrEmpty()) {

                    // Falls back to type 1 when no warmup response has been received.
                    val type = warmupResponse?.gdprType ?: 1

                    withContext(Dispatchers.Main) {
                        showGdprConsent(type)
                    }
                }
            }

            withContext(Dispatchers.Main) {
                openNeedScreenRouter(streamsResponse, loadedPrompts)
            }

        } else if (funnelResponse.isFailure) {

            // On failure the error is reported and no navigation happens.
            onError(funnelResponse.errorResponseOrNull())

        }
    }


    suspend fun onError(errorResponse: ErrorResponse?) {

        // originalError may be null when errorResponse is null or carries no cause.
        AnalyticsLogger.logException(errorResponse?.originalError)

        withContext(Main) {
            reportError(errorResponse)
        }
    }

    /**
     * A user counts as logged in only when a positive ownerId is stored; a missing key (-1) or 0
     * both mean logged out.
     */
    fun isUserLoggedIn() = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) > 0L

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Runs in its own IO scope rather than cancelableScope, so detaching the view does not
        // cancel referrer handling, and the SupervisorJob keeps a failure there from affecting
        // other jobs.
        CoroutineScope(IO + SupervisorJob()).launch {
            handleReferrerSetup(responseCode)
        }

    }

    override fun onInstallReferrerServiceDisconnected() {}

    fun trackOpenUrl(intent: Intent) {
        launch {
            trackOpenUrlAsync(intent)
        }
    }

    fun trackPushOpen(intent: Intent) {
        // Without a "notification" extra nothing is tracked or cleared.
        if (intent.hasExtra("notification")) {
             launch {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val pushNotificationResponse =
                    intent.getParcelableExtra<PushNotificationResponse>(
                        "notification"
                    ) ?: PushNotificationResponse()

                // 0 means no id was passed, so nothing is cancelled in that case.
                val notificationId = intent.getIntExtra("notify_id", 0)

                if (pushNotificationResponse.isValid) {

                    // Pushes of type 401 are not tracked as opened
                    val pushType = pushNotificationResponse.type
                    // This return also skips clearing and cancelling the notification below.
                    if (401 == pushType) {
                        return@launch
                    }
                    // Logged-in users are tracked with their token, and everyone else without one.
                    if (isUserLoggedIn()) {
                        trackService.trackPush(3, pushNotificationResponse.toMap())
                            .enqueue(TrackingRequestCallback)
                    } else {
                        trackService.trackPushWithoutToken(3, pushNotificationResponse.toMap())
                            .enqueue(TrackingRequestCallback)
                    }

                    if (notificationId != 0) {
                        GlobalNotificationBuilder.clearNotificationCompatBuilderInstance(
                            notificationId
                        )
                        notificationManager.cancel(notificationId)
                    }
                } else {
                    AnalyticsLogger.logException(Exception("SplashPresenter: Intent doesn't have Notification extras!"))
                }
            }
        }
    }

}
