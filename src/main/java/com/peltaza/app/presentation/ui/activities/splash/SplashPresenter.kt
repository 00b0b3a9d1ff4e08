/*
 * Runs the splash start-up from warmup to the first real screen. attachView attaches the coroutine
 * scope, registers on the bus and records a version upgrade; fetchBranchEvents then tracks the
 * install, requests the warmup, and copies its settings into gallery preferences, WarmupProvider,
 * RequestTracker and the tracking service. startFromWarmup then opens an update route or runs
 * checkSessionParameters, which sends logged-out users to preonboarding or login and routes
 * logged-in users by their prompts and funnel. The install referrer is read once through a
 * connection opened at construction, and in-app update outcomes come back through updateListener
 * to resume the session check.
 */
package com.peltaza.app.presentation.ui.activities.splash

import android.app.Activity
import android.os.Build
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.network.Connectivity
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.util.RequestTracker
import com.peltaza.app.data.util.Utils
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.noway.NoWayActivity
import com.peltaza.app.owner.remote.Prompt
import com.peltaza.app.policy.PolicyPageFactory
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
import com.peltaza.app.presentation.ui.utils.coroutines.attachCoroutineScope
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

/**
 * Implements CoroutineScope by delegating to cancelableScope, so each bare launch or async in this
 * class runs on IO unless it switches to Main itself; views and routers are reached through the
 * nullable mvpView and router of the base presenter.
 */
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

    /**
     * Carries all coroutines started by this presenter; attachView attaches it and detachView
     * detaches it, so work launched here is tied to the view's lifetime.
     */
    private val cancelableScope =
            CancelableCoroutineScope(
                    dispatcherName = "SplashPresenter",
                    context = IO
            )

    /**
     * A getter rather than a stored value, so each launch reads whatever context cancelableScope
     * holds at that moment, including after a detach and re-attach.
     */
    override val coroutineContext: CoroutineContext
        get() = cancelableScope.coroutineContext

    /**
     * Device-level analytics whose event names are built by appending a suffix to its key, such as
     * key + "_attachView".
     */
    private val splashChinaAnalytics = SplashChinaAnalytics(trackService)


    /**
     * Receives in-app update outcomes. Cancel, success, unavailable and failure all end by calling
     * resultBlock, which continues the start with checkSessionParameters; start and resume only
     * track, because the update is still in progress and the flow must keep waiting.
     */
    val updateListener =

        object : InAppUpdateListener {
            // Built once, when the listener is created; the lambda from updateResultBlock launches
            // in the presenter's own scope.
            private val resultBlock: () -> Unit = updateResultBlock()

            override fun onUpdateCanceled() {
                val payload = mapOf("status" to "userCancel")
                // Owners with a stored id get events through trackEvent; everyone else gets them
                // through the device-based endpoint. Every callback below uses the same split.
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

            // currentVersion is the same fixed 19 that is sent as app_version and compared against
            // "last_version" in attachViewTasks, so these values must change together.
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
                // cause carries the exception message, so the tracked failure records why the
                // update stopped.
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

            // No resultBlock here: the update flow has just begun, and its final outcome arrives
            // through one of the callbacks above.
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

    /**
     * Stays null if building the client throws in init; handleReferrerSetup reads it and then ends
     * its connection.
     */
    private var referrerClient: InstallReferrerClient? = null

    /**
     * Starts the referrer connection as soon as the presenter is constructed, before any view is
     * attached; the presenter itself is the listener. Any exception is logged and swallowed, so
     * construction never fails because of the referrer.
     */
    init {
        try {
            referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient?.startConnection(this)
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
            Timber.e(e)
        }
    }

    /**
     * Null until a warmup request succeeds in fetchBranchEvents. startFromWarmup does nothing
     * while it is null, and checkSessionParameters reads showPreonboarding and gdprType from it.
     */
    var warmupResponse: WarmupResponse? = null

    /**
     * Detaches the coroutine scope before the base detach and unregisters from the bus that
     * attachView registered on.
     */
    override fun detachView() {
        cancelableScope.detachCoroutineScope()
        super.detachView()
        AppDelegate.bus.unregister(this)
    }

    /**
     * Reached from startFromWarmup and from the in-app update result block. Logged-out users take
     * a short path on Main; logged-in users load data in parallel and are routed once both results
     * are in.
     */
    suspend fun checkSessionParameters() {

        splashChinaAnalytics.trackEventByDevice(splashChinaAnalytics.key + "_checkSessionParams")
        // Preonboarding is shown at most once: the flag is written before the screen opens.
        // Example: the first start with showPreonboarding true opens preonboarding, and every
        // later start opens login. A null warmup makes the check false, so the user goes to login.
        if (!authManager.isLogged()) {
            Timber.d("checkSessionParameters() called")
            withContext(Main) {
                mvpView?.trackPushToken()
                val but = preferencesHelper.sharedPreferences

                val isPreonboardWasShown = but.getBoolean("preonboard_was_shown", false)

                if (!isPreonboardWasShown && warmupResponse?.showPreonboarding == true) {
                    but.edit().putBoolean("preonboard_was_shown", true).apply()
                    router?.openPreonboardingActivity()
                    // Only leaves the withContext block; the return after it ends the whole
                    // function on this path.
                    return@withContext
                }
                router?.openLoginActivity()
            }
            return
        }

        // Prompts, funnels, needed settings and feature limits are requested at the same time.
        // Only prompts and funnels are awaited, so routing does not wait for the other two.
        val prompt = async { loadPromptsAsync() }
        val funnelJobAsync = async {
            val funnel = settingsRepository.refreshFunnelsAsResult()
            if (funnel.isFailure()) {

            }
            return@async funnel
        }

        val defaultFunnelJobAsync = async { settingsRepository.refreshAllNeededSettings() }
        launch {
            settingsRepository.refreshFeaturesLimits()
        }

        // If loadPromptsAsync threw for a banned user, await rethrows here, so no routing follows
        // the error that was already shown.
        val loadedPrompts = prompt.await()
        val funnelResponse = funnelJobAsync.await()

        if (funnelResponse.isSuccess()) {

            val streamsResponse = funnelResponse.get()

            // The GDPR page opens only when the funnel asks for consent and no agreements are
            // stored; a warmup without gdprType uses type 1. Routing below still runs afterwards.
            if (streamsResponse.showGdprConsent == true) {

                val consent = preferencesHelper.getGetGdprAgreement()?.agreements

                if (consent.isNullOrEmpty()) {

                    val type = warmupResponse?.gdprType ?: 1

                    withContext(Dispatchers.Main) {
                        openGdprPage(type)
                    }
                }
            }

            withContext(Dispatchers.Main) {
                openNeedScreenRouter(streamsResponse, loadedPrompts)
            }

        } else if (funnelResponse.isFailure()) {

            // The error response may be null, in which case showErrorOutcome shows the generic
            // error screen.
            onError(funnelResponse.errorResponseOrNull())

        }
    }


    /**
     * Shared error path for warmup failures, funnel failures and banned users: it logs the
     * original error, then shows the outcome on Main.
     */
    suspend fun onError(errorResponse: ErrorResponse?) {

        AnalyticsLogger.logException(errorResponse?.originalError)

        withContext(Main) {
            showErrorOutcome(errorResponse, context)
        }
    }

    /**
     * Reads the owner id from OwnerPrefs: a missing key gives -1 and 0 is also treated as logged
     * out, so only positive ids count. It is separate from authManager.isLogged, which decides the
     * session path.
     */
    fun isUserLoggedIn() = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) > 0L

    /**
     * Runs on a new IO scope with its own SupervisorJob, not on cancelableScope, so the referrer
     * is handled whether or not a view is attached.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        CoroutineScope(IO + SupervisorJob()).launch {
            handleReferrerSetup(responseCode)
        }

    }

    /**
     * A disconnect is ignored; no reconnection is tried.
     */
    override fun onInstallReferrerServiceDisconnected() {}

    fun trackOpenUrl(intent: Intent) {
        launch {
            trackOpenUrlAsync(intent)
        }
    }

    /**
     * Runs only for intents with a "notification" extra. A missing parcelable becomes an empty
     * PushNotificationResponse, which isValid then decides on, and a missing "notify_id" reads as
     * 0.
     */
    fun trackPushOpen(intent: Intent) {
        if (intent.hasExtra("notification")) {
             launch {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val pushNotificationResponse =
                    intent.getParcelableExtra<PushNotificationResponse>(
                        "notification"
                    ) ?: PushNotificationResponse()

                val notificationId = intent.getIntExtra("notify_id", 0)

                if (pushNotificationResponse.isValid()) {

                    // Pushes of type 401 are not tracked as opened
                    val pushType = pushNotificationResponse.type
                    if (401 == pushType) {
                        return@launch
                    }
                    if (isUserLoggedIn()) {
                        // Every tracked push open is sent with 3 as its first argument; the owner
                        // or device split is the same as for other events.
                        trackService.trackPush(3, pushNotificationResponse.toMap())
                            .enqueue(TrackingRequestCallback)
                    } else {
                        trackService.trackPushWithoutToken(3, pushNotificationResponse.toMap())
                            .enqueue(TrackingRequestCallback)
                    }

                    // With an id of 0 there is no notification to cancel. Otherwise the cached
                    // builder for that id is cleared and the shown notification is removed.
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

    /**
     * Attaches the view and the coroutine scope, subscribes to bus events and runs the per-version
     * tasks.
     */
    override fun attachView(mvpView: SplashView) {
        super.attachView(mvpView)
        // Must come before the launch below, since that launch goes through this scope.
        cancelableScope.attachCoroutineScope()
        // Matched by the unregister in detachView.
        AppDelegate.bus.register(this)
        splashChinaAnalytics.trackEventByDevice(splashChinaAnalytics.key + "_attachView")
        launch { attachViewTasks() }
    }

    /**
     * After the warmup: a server-side update request opens the update screen, a native one starts
     * the in-app update (whose outcome continues through updateListener); otherwise the session
     * is checked.
     */
    private suspend fun startFromWarmup() {
        // Without a warmup nothing happens. needUpdate is checked before needUpdateNative, so a
        // warmup with both true opens the server-side update screen.
        val warmup = warmupResponse ?: return
        when {
            warmup.needUpdate -> withContext(Main) { openUpdateFromWarmup(warmup) }
            warmup.needUpdateNative -> withContext(Main) { openNativeUpdateScreen() }
            else -> checkSessionParameters()
        }
    }

    /**
     * Run when the in-app update ends without restarting the app: the start goes on with the
     * session check.
     */
    private fun updateResultBlock(): () -> Unit = {
        launch { checkSessionParameters() }
    }

    /**
     * Sends android/install once per installation; "track_install" then marks later upgrades for
     * trackUpdate.
     */
    private suspend fun trackInstall() {
        val sharedPreferences = preferencesHelper.sharedPreferences
        // The flag is written right after enqueue, regardless of the request's outcome, so the
        // install event is sent at most once per installation.
        if (sharedPreferences.getBoolean("track_install", false)) return
        // install_market is the installer package reported by the package manager, ga_id is empty
        // when no "gaid" is stored, and landing_name is always null.
        trackService.trackInstall(
            device_id = Utils.getAndroidId(context),
            app_version = 19,
            android_version = Build.VERSION.SDK_INT,
            device_vendor = Build.MANUFACTURER,
            device_model = Build.MODEL,
            landing_name = null,
            install_market = context.packageManager.getInstallerPackageName(context.packageName),
            ga_id = sharedPreferences.getString("gaid", null).orEmpty(),
            trackId = AnalyticsLogger.logger?.getTrackAppId(),
        ).enqueue(TrackingRequestCallback)
        sharedPreferences.edit().putBoolean("track_install", true).apply()
    }

    /**
     * Called only from attachViewTasks, for logged-in users whose stored last_version is below 19
     * and whose install was already tracked.
     */
    private suspend fun trackUpdate() {
        trackService.trackUpdate(
            device_id = Utils.getAndroidId(context),
            android_version = Build.VERSION.SDK_INT,
            device_vendor = Build.MANUFACTURER,
            device_model = Build.MODEL,
            app_version = 19,
            ga_id = preferencesHelper.sharedPreferences.getString("gaid", null).orEmpty(),
            trackId = AnalyticsLogger.logger?.getTrackAppId(),
        ).enqueue(TrackingRequestCallback)
    }

    /**
     * Tracks the link the app was opened with; an intent without data sends nothing.
     */
    private fun trackOpenUrlAsync(intent: Intent) {
        val url = intent.data?.toString() ?: return
        val payload = mapOf("url" to url).toJson()
        if (isUserLoggedIn()) {
            trackService.trackEvent("open_url", payload).enqueue(TrackingRequestCallback)
        } else {
            trackService.trackEventByDevice("open_url", payload).enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Launches the install tracking and the warmup request in this presenter's scope.
     */
    fun fetchBranchEvents(activity: Activity) {
        // Install tracking runs first; the warmup request then runs in a nested launch in the same
        // scope.
        launch {
            trackInstall()
            activity.intent
            Timber.e("callWarmup")
            splashChinaAnalytics.trackEventByDevice("${splashChinaAnalytics.key}_call_warmup")
            launch {
                val warmupResult = async {
                    try {
                        val beforeTime = System.currentTimeMillis()
                        // execute makes a blocking call, which runs here on the IO context; the
                        // elapsed milliseconds are then sent as a string.
                        val response = apiService.getWarmup()
                            .execute()
                        val timeSpent = System.currentTimeMillis() - beforeTime
                        splashChinaAnalytics.trackEventByDevice(
                            "${splashChinaAnalytics.key}_warmup_call_time",
                            "$timeSpent"
                        )
                        // Success needs both a successful status and a non-null body; otherwise
                        // the failure message depends on whether the body is null.
                        if (response.isSuccessful && response.body() != null) {
                            Result.success(response.body()!!)
                        } else {
                            val error = Throwable(
                                if (response.body() == null) "WarmupResponse == null, please try again"
                                else "Something went wrong while requesting data"
                            )
                            splashChinaAnalytics.trackWarmupException(error)
                            Result.failure(error)
                        }
                    } catch (exception: Throwable) {
                        AnalyticsLogger.logException(exception)
                        splashChinaAnalytics.trackWarmupException(exception)
                        Result.failure(exception)
                    }
                }.await()

                // On failure the error outcome is shown and nothing else runs; warmupResponse
                // keeps its earlier value and no routing starts.
                if (!warmupResult.isSuccess()) {
                    onError(warmupResult.errorResponse())
                    AnalyticsLogger.logException(warmupResult.errorResponse().originalError)
                    return@launch
                }
                warmupResponse = warmupResult.getOrNull()
                // A warmup without thirdPartySDKEnabled leaves tracking enabled for all SDKs.
                sdkInitializer.setTrackingEnabledForAll(
                    enable = warmupResponse?.thirdPartySDKEnabled ?: true,
                    keepUserChanges = true
                )

                warmupResponse?.run {
                    // Gallery settings are stored one key per edit; a missing upload app name
                    // falls back to AppDelegate.defaultAppName and a missing key to an empty
                    // string.
                    GalleryPrefs.sharedPreferences.edit()
                        .putString("appname", uploadPhotoApp ?: AppDelegate.defaultAppName)
                        .apply()
                    GalleryPrefs.sharedPreferences.edit()
                        .putString("pk", uploadPhotoPk ?: "")
                        .apply()

                    // Only the height and width of this value are stored.
                    GalleryResizeUploadPhotoValue(
                        photoResizeValue.width,
                        photoResizeValue.height,
                        imgComp
                    ).apply {
                        GalleryPrefs.sharedPreferences.edit()
                            .putInt("height", height)
                            .putInt("width", width)
                            .apply()
                    }

                    // Reads the flag from this response. A true flag gives 2; false or a
                    // missing flag gives 6.
                    GalleryPrefs.sharedPreferences.edit()
                        .putInt(
                            "limit",
                            if (limitUploadPhotosCount == true) 2
                            else 6
                        )
                        .apply()

                    GalleryPrefs.sharedPreferences.edit()
                        .putString(
                            "fbScopes",
                            "public_profile,email,user_birthday,user_photos,user_gender,user_link"
                        )
                        .apply()

                    GalleryPrefs.sharedPreferences.edit()
                        .putString("appId", "com.peltaza.app")
                        .apply()
                }

                // The warmup is kept both in memory in WarmupProvider and as Gson JSON under
                // "warmup_response".
                warmupResponse?.let { WarmupProvider.cachedWarmup = it }
                preferencesHelper.sharedPreferences.edit()
                    .putString("warmup_response", GsonProvider.gson.toJson(warmupResponse))
                    .apply()

                warmupResponse?.run {
                    // Present only when the warmup carries a tracker config; otherwise
                    // RequestTracker keeps its current state.
                    requestTrackerConfig?.also { config ->
                        // Restart request tracking from scratch with the new config
                        config.toString()
                        RequestTracker.attachCoroutineScope()
                        RequestTracker.apiRequestList.clear()
                        RequestTracker.mediaRequestList.clear()
                        RequestTracker.apiRequestSkipped = 0L
                        RequestTracker.mediaRequestSkipped = 0L
                        RequestTracker.apiConfig = config.api
                        RequestTracker.mediaConfig = config.media
                        RequestTracker.trackService = trackService
                    }
                    // Missing batching fields default to disabled, a size of 1 and no in-memory
                    // batching.
                    eventsBatchingConfig?.also {
                        trackService.setBatchConfig(
                            it.enabled ?: false,
                            it.size ?: 1L,
                            it.useInMemoryBatching ?: false
                        )
                    }
                    // The first run clears "first_login"; both branches then continue with
                    // startFromWarmup.
                    if (preferencesHelper.sharedPreferences.getBoolean(
                            "first_login",
                            true
                        )
                    ) {
                        preferencesHelper.sharedPreferences.edit()
                            .putBoolean("first_login", false)
                            .apply()
                        startFromWarmup()
                    } else
                        startFromWarmup()
                }
            }
        }
    }

    /**
     * A missing last_version reads as 1. Example: stored 1 for a logged-in user → 19 is written,
     * and an update event is sent if the install was tracked. For a logged-out user nothing is
     * written, so the check repeats on the next attach.
     */
    private suspend fun attachViewTasks() {
        val sharedPreferences = preferencesHelper.sharedPreferences
        if (sharedPreferences.getInt("last_version", 1) < 19
            && isUserLoggedIn()
        ) {
            sharedPreferences.edit().putInt("last_version", 19).apply()
            if (preferencesHelper.sharedPreferences.getBoolean("track_install", false))
                trackUpdate()
        }

    }

    /**
     * Returns the router's answer, or null when no router is attached.
     */
    private suspend fun openGdprPage(gdprType: Int): Boolean? {
        return router?.openGdpr(
            PolicyPageFactory.Config(gdprType)
        )
    }

    private suspend fun loadPromptsAsync(): Prompt? {
        // Refreshes the user first, so the ban check below uses current data.
        ownerRepository.updateUser()
        if (!ownerSettings.isBanned()) {
            return ownerRepository.loadPrompts()
        } else {
            // Shows a banned-user error with code 1011 and then throws, which aborts
            // checkSessionParameters when the prompts are awaited.
            onError(ErrorResponse().apply {
                error = ErrorResponse.Error().apply {
                    message = "user is banned"
                    detailMessage = null
                    code = 1011
                }
                originalError = null
            })
            throw RuntimeException("User is baned")
        }
    }

    /**
     * With no error object the generic error screen shows. If NoWayActivity.newInstanceDueError
     * returns false, the view shows the error screen when connected and the no-connection screen
     * otherwise; if it returns true, the splash closes.
     */
    private fun showErrorOutcome(errorResponse: ErrorResponse?, context: Context) {
        val error = errorResponse?.error

        when {
            error == null -> mvpView?.showErrorScreen()
            !NoWayActivity.newInstanceDueError(context, "pageview_warmup", error, false) -> {
                if (Connectivity.isConnected(context)) mvpView?.showErrorScreen() else mvpView?.showNoConnection()
            }
            else -> mvpView?.closeScreen()
        }
    }

    /**
     * Only an OK response reads the referrer. A null client or a failed read throws inside the try
     * and is logged, and the connection is ended in every case.
     */
    private fun handleReferrerSetup(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                val response = referrerClient!!.installReferrer

                with(trackService.trackReferrer(response.installReferrer, response.installBeginTimestampSeconds, response.referrerClickTimestampSeconds)) {
                    enqueue(TrackingRequestCallback)
                }
            } catch (e: Exception) {
                AnalyticsLogger.logException(e)
            }
        }
        referrerClient?.endConnection()
    }

    private fun openNativeUpdateScreen() {
        router?.openNativeUpdate()
    }

    /**
     * Order decides the screen: preregistration first, then the gender prompt when prompts ask for
     * it, then regflow for new filters. Otherwise privacy policy, then VIP to main, then kasha,
     * then main. Example: a VIP with kasha enabled and no privacy page goes to main. The first
     * three branches require an attached router.
     */
    private suspend fun openNeedScreenRouter(funnelResponse: FunnelResponse, prompt: Prompt?) {
        mvpView?.trackPushToken()
        splashChinaAnalytics.trackEventByDevice(splashChinaAnalytics.key + "_trackOpenNeedScreenRouter")
        when {
            funnelResponse.showPreregistration -> router!!.openPreregistrationActivity()
            !funnelResponse.showPreregistration && prompt != null && prompt.isLookingForGender -> router!!.openLookingForGenderPrompt()
            funnelResponse.useNewFilters -> router!!.openRegflowActivity(ownerSettings.getGender())
            else -> {
                val showKasha: Boolean = kashaChecker.showKasha()
                val isStartPageFunnel: Boolean = funnelResponse.showPrivacyPolicy
                val isVip: Boolean = ownerSettings.isVip()

                when {
                    isStartPageFunnel -> router?.openPrivacyPolicyActivity()
                    isVip -> router?.openMainActivity()
                    showKasha -> router?.openKasha(KashaOpenSettings(false))
                    else -> router?.openMainActivity()
                }
            }
        }
    }

    /**
     * Opens the update screen, forced or not according to the warmup, only when a router is
     * attached.
     */
    private fun openUpdateFromWarmup(warmupResponse: WarmupResponse) {
        val forceUpdate = warmupResponse.forceUpdate
        if (isRouterAttached()) {
            (router as SplashRouter).openUpdate(forceUpdate)
        }
    }
}
