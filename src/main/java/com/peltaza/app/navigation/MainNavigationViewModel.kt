/*
 * Turns incoming intents, socket bottom-sheet events and video-call requests into navigation for
 * the main screen. Intents go through handleIncomingIntent, which builds a MainNavigationEvents
 * from a push payload, a data URI with host local, or parcelable extras. Deeplink actions that
 * update finder filters become network updates, and every other event is posted to the top-level
 * navigationLiveData that all instances share. Bottom-sheet socket events fetch the sheet data
 * and, when it validates, add a DynamicBottomSheet screen to ScreenQueue. The init block starts
 * socket collection and loads the owner, and onCleared resets the shared event to null.
 */
package com.peltaza.app.navigation

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.bottomsheet.entity.DynamicSheetData
import com.peltaza.app.bottomsheet.remote.GetBottomSheetDetailsResponse
import com.peltaza.app.bottomsheet.remote.toUI
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.navigation.deeplink.createStreamDeepLink
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.peltaza.app.data.model.pojo.user.SharedUser
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.warmup.DeepLink
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.data.util.featureConsumeService.impl.CompatibilityChecksService
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.dynamic.screens.remote.ScreenApi
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.finder.filters.data.FinderFilterRepository
import com.peltaza.app.navigation.deeplink.mapFromUri
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.data.VideoCallTrackHelper
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * Top-level, so one event stream serves every MainNavigationViewModel and the extension functions
 * in this package; navigationLiveEvent points at this same object, so a write through either name
 * reaches the same observers.
 */
val navigationLiveData = SingleLiveEvent<MainNavigationEvents>()

/**
 * Constructor properties are public so extension functions in this package can reach them:
 * trackStartVideoCall uses videoCallTrack, and updateFinderFilters uses finderFilterRepository.
 */
class MainNavigationViewModel(
    val preferencesHelper: PreferencesHelper,
    val notificationCenter: InAppNotificationCenter,
    val ownerSettings: OwnerSettings,
    val ownerUserRepository: OwnerUserRepository,
    val videoCallFeature: VideoCallFeatureToogle,
    val trackService: TrackService,
    val userApi: UserApi,
    val experienceRepository: ExperienceRepository,
    val screenApi: ScreenApi,
    val videoCallTrack: VideoCallTrackHelper,

    val userSympathyService: UserSympathyService,
    val majorCrushService: MajorCrushService,
    val rollbackService: RollbackService,
    val unblurService: UnblurService,
    val compatibilityChecksService: CompatibilityChecksService,

    val finderFilterRepository: FinderFilterRepository,
) : ViewModel(), KoinComponent {

    // Stays null until loadOwnerUser returns inside the init coroutine, so any code that reads it
    // earlier sees null.
    var ownerUserEntity: OwnerUserEntity? = null

    // Context for fire-and-forget launches: work runs on IO, and an uncaught exception in such a
    // coroutine is logged through Timber instead of being passed on.
    val SafetyIO: CoroutineContext = IO + CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }

    // The funnel request starts as soon as the view model is built and runs on IO; the Deferred
    // holds the result until it is awaited and is cancelled together with viewModelScope.
    private val funnelResponseDeferred: Deferred<FunnelResponse> = viewModelScope.async(IO) { userApi.getFunnel() }

    val navigationLiveEvent: SingleLiveEvent<MainNavigationEvents> = navigationLiveData

    // Obtained once, at construction, from ownerSettings.
    val boostStateLiveData: LiveData<BoostStateEntity?> = ownerSettings.loadBoostState()

    init {
        // This runs on viewModelScope's main dispatcher; socket collection sits in a child launch,
        // so the owner load below does not wait for the flow to end.
        viewModelScope.launch {
            // SocketEventCollector acts on each socket event, in a coroutine of its own: collect
            // suspends for as long as the flow keeps emitting.
            launch { SocketNotifier.listenEvents().collect(SocketEventCollector(this@MainNavigationViewModel)) }
            ownerUserEntity = ownerUserRepository.loadOwnerUser()
            // The id is stored as text, and a missing key gives the string "-1" rather than null.
            videoCallTrack.ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L).toString()
        }
    }

    // Fetches the details for the event's subtype, validates them and queues a DynamicBottomSheet
    // screen, which ScreenOnStartObserver opens as a DynamicBottomSheetDialog; a failure is only
    // logged.
    fun handleBottomSheetSocketEvent(event: SocketNotifier.NodeEvent.BottomSheet) {
        // Passing a new exception attaches the caller's stack trace to the debug log entry.
        Timber.d(RuntimeException(), "handleBottomSheetSocketEvent() called with: event = $event")

        viewModelScope.launch(SafetyIO) {
            // There are three outcomes: an error field in the body becomes an ErrorResponse
            // failure, a body that fails validate() throws and is caught below, and anything else
            // is a success.
            val getResponse: Result<GetBottomSheetDetailsResponse> = try {
                val response = screenApi.getBottomSheetData(event.subtype)
                val error = response.error
                when {
                    error != null -> Result.failure(ErrorResponse(error))
                    // This is thrown rather than returned, so the catch below wraps it the same
                    // way as a request exception.
                    !response.validate() -> throw InvalidDataThrowable()
                    else -> Result.success(response)
                }
            } catch (e: Throwable) {
                // Exceptions from the request and from validation become a failure value here
                // instead of propagating.
                Result.failure(e)
            }

            // Map the validated response to UI data, keeping the original error where there is one
            val mapResponse: Result<DynamicSheetData> = if (getResponse.isFailure()) {
                Result.failure(getResponse.errorResponse())
            } else {
                val response = getResponse.getOrNull()
                when {
                    response != null && response.validate() -> Result.success(response.toUI(true))
                    // A body without an error field that fails validation falls through to a plain
                    // InvalidDataThrowable.
                    response?.error != null -> Result.failure(getResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }

            // A screen is queued only when the mapping succeeded and produced non-null data.
            if (mapResponse.isSuccess()) {
                mapResponse.getOrNull()?.let { data ->
                    ScreenQueue.addToQueue(Screen.DynamicBottomSheet(data))
                }
            }

            // A failed mapping reports its underlying originalError to analytics.
            mapResponse.errorResponseOrNull()?.let {
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }

    // Resolves the intent from three sources, in priority order: a notification parcelable, a data
    // URI with host local, and then shared_user or deep_link extras. Finder-filter deeplink
    // actions run in a coroutine, and every other resolved event is posted. When nothing resolves,
    // a data URI is logged and tracked as unhandled, and an intent without data is ignored.
    fun handleIncomingIntent(intent: Intent) {
        Timber.tag("Navigation").i("handleIncomingIntent $intent")

        val navEvent: MainNavigationEvents? = when {
            intent.hasExtra("notification") -> {
                // A missing extra falls back to an empty payload, which then goes through
                // isValid() like any other.
                val push: PushNotificationResponse = intent.getParcelableExtra("notification") ?: PushNotificationResponse()
                Timber.tag("Navigation").i("mapFromPush $push")

                if (!push.isValid()) {
                    AnalyticsLogger.logException(RuntimeException("MainPresenter: Intent doesn't have Notification extras!"))
                    null
                } else {
                    val type = push.type
                    val deeplink = push.deeplink
                    // A push with a deeplink becomes a URI for mapFromUri; without one, the
                    // numeric type alone picks the event.
                    if (deeplink != null) {
                        // A deeplink already in deep-link form is parsed unchanged. Otherwise the
                        // deeplink is treated as an action name, and a local URI is built from the
                        // first non-null id field, checked in the order below.
                        val uri: Uri = if (LocalDeeplinkHelper.isDeepLinkFormat(deeplink)) {
                            Uri.parse(deeplink)
                        } else {
                            val action = push.deeplink.orEmpty()
                            val storyId = push.storyId
                            val streamId = push.streamId
                            val kashaType = push.kashaType
                            val purchaseContext = push.purchaseContext
                            val afficheId = push.afficheId
                            when {
                                storyId != null -> {
                                    // An action that is already a local link carrying story_id
                                    // (case-insensitive) is used as is. Otherwise, action stories
                                    // with storyId 7 gives a local URI with path stories and query
                                    // story_id=7&deepLinkType=FCM.
                                    if (action.contains("peltaza://local", true) && action.contains("story_id", true)) {
                                        Uri.parse(action)
                                    } else {
                                        Uri.parse("peltaza://local/$action?story_id=$storyId&deepLinkType=FCM")
                                    }
                                }
                                streamId != null -> {
                                    LocalDeeplinkHelper.createStreamDeepLink(streamId, LocalDeeplinkHelper.DeepLinkType.FCM)
                                }
                                kashaType != null -> {
                                    // A missing showOnlyUpsale is sent as false, and both values
                                    // go into the data parameter unquoted; kashaType 2 gives
                                    // {"kashaType":2,"showOnlyUpsale":false}.
                                    val showOnlyUpsale = push.showOnlyUpsale ?: false
                                    Uri.parse(
                                        "peltaza://local/kasha?data={\"kashaType\":$kashaType,\"showOnlyUpsale\":$showOnlyUpsale}&deepLinkType=FCM"
                                    )
                                }
                                purchaseContext != null -> {
                                    Uri.parse("peltaza://local/promo_popup?purchaseContext=$purchaseContext&deepLinkType=FCM")
                                }
                                afficheId != null -> {
                                    Uri.parse("peltaza://local/affiche?afficheId=$afficheId&deepLinkType=IN_APP")
                                }
                                else -> {
                                    // With no sender the id becomes -1, so a built URI carries
                                    // user_id=-1.
                                    val senderId = push.senderId ?: -1L
                                    if (action.contains("peltaza://local", true) && action.contains("user_id", true)) {
                                        Uri.parse(action)
                                    } else {
                                        Uri.parse("peltaza://local/$action?user_id=$senderId&deepLinkType=FCM")
                                    }
                                }
                            }
                        }
                        mapFromUri(uri)
                    } else {
                        // Type codes map to fixed events, and any code not listed gives null,
                        // which leads to the unhandled branch below.
                        when (type) {
                            // These types assume senderId is present in the payload.
                            1, 8, 2 -> MainNavigationEvents.ThreadWithUser(User(push.senderId!!), "push_notification")
                            3 -> MainNavigationEvents.EditProfile(null)
                            9, 5 -> MainNavigationEvents.SelectTab(TabControl.NOTIFICATION)
                            11 -> MainNavigationEvents.OpenBoost("push_notification")
                            13 -> MainNavigationEvents.OpenProfile(push.senderId!!, "push_notification")
                            else -> null
                        }
                    }
                }
            }
            // Only an exact host of local is mapped here; any other data URI falls to the extras
            // check.
            intent.data?.host == "local" -> {
                mapFromUri(intent.data)
            }
            else -> {
                Timber.tag("Navigation").i("checkBranch $intent")
                val bundle = intent.extras

                if (bundle != null) {
                    // A shared user takes priority over a deep_link extra.
                    val sharedUser: SharedUser? = bundle.getParcelable("shared_user")

                    when {
                        sharedUser != null -> {
                            MainNavigationEvents.OpenProfile(sharedUser.userId, "branch_shared")
                        }
                        else -> {
                            val deepLink: DeepLink? = bundle.getParcelable("deep_link")
                            Timber.tag("Navigation").i("mapFromDeepLink $deepLink")
                            if (deepLink == null) {
                                null
                            } else {
                                // The path picks the event; an unknown path, or a recovery link
                                // without a hash, gives null.
                                when (deepLink.path) {
                                    "change_password" -> MainNavigationEvents.ChangePassword
                                    "recovery" -> deepLink.hash?.let { MainNavigationEvents.Recovery(it) }
                                    "profile" -> {
                                        val id = deepLink.id
                                        // A non-positive id, such as 0, opens a photo confirmation
                                        // prompt instead of a profile.
                                        if (id <= 0L) {
                                            MainNavigationEvents.OpenConfirmPrompt(
                                                bundleOf("photo" to SystemConfirm(SystemConfirm.ConfirmType.TYPE_PHOTO))
                                            )
                                        } else {
                                            MainNavigationEvents.OpenProfile(id, "branch_email")
                                        }
                                    }
                                    "chat" -> MainNavigationEvents.ThreadWithUser(User(deepLink.id), "branch_email")
                                    "email_verified" -> MainNavigationEvents.EmailVerified
                                    else -> null
                                }
                            }
                        }
                    }
                } else {
                    null
                }
            }
        }

        when {
            navEvent != null -> {
                // Deeplink actions are handled in place and are never posted to
                // navigationLiveData.
                when (navEvent) {
                    is MainNavigationEvents.DeeplinkAction ->
                        when (navEvent) {
                            is MainNavigationEvents.DeeplinkAction.UpdateFinderFilters -> {
                                val map = navEvent.map
                                // Filter updates are network calls, so they run on SafetyIO; a
                                // failure is logged and does not reach the caller.
                                viewModelScope.launch(SafetyIO) {
                                    updateFinderFilters(map)
                                }
                            }
                        }
                    else -> {
                        // ScreenQueue.idle is set before the event is posted;
                        // ScreenFragmentLifecycleCallback calls removeIdle once the fragment stack
                        // view has no children.
                        ScreenQueue.idle = true
                        // Setting value must happen on the main thread, so this method has to be
                        // called from it, as NavigationBridgeApp does.
                        navigationLiveData.value = navEvent
                    }
                }
            }

            else -> {
                // With no event and no data URI there is nothing to report.
                val uri = intent.data ?: return
                // Clears any pending event on the shared stream before the unhandled link is
                // reported.
                navigationLiveEvent.value = null

                AnalyticsLogger.log("Deep link : $uri")

                // Web links are reported as exceptions only and are not tracked.
                if (uri.scheme?.startsWith("http") == true) {
                    AnalyticsLogger.logException(RuntimeException("Try to open web link $uri"))
                } else {
                    // The first path segment is what gets tracked; a URI with path /promo/5 tracks
                    // promo.
                    val deepLink = uri.pathSegments?.firstOrNull().orEmpty()
                    trackService.trackEvent("unhandled_deepLink", deepLink)
                        .enqueue(TrackingRequestCallback)

                    AnalyticsLogger.logException(RuntimeException("Cannot handle deep link!"))
                }
            }
        }
    }

    // Posts the call event directly, without tracking.
    fun startVideoCall(receiver: Receiver) {
        viewModelScope.launch { navigateToStartVideoCall(receiver) }
    }

    /**
     * Tracks the click, then opens the call with [user] as the receiver.
     */
    fun startVideoCall(from: String, user: SimpleUser) {
        // Tracking runs first in the same coroutine, so the call event is posted only after
        // trackStartVideoCall returns.
        viewModelScope.launch {
            trackStartVideoCall(from, user)
            navigateToStartVideoCall(Receiver(user.name, user.id, user.image))
        }
    }

    override fun onCleared() {
        // Because navigationLiveData is shared, this clears the last event so it is not left there
        // for observers of a later view model.
        navigationLiveData.value = null
        super.onCleared()
    }
}
