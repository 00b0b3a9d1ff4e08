/*
 * Drives a one-to-one chat screen: it keeps the ordered message rows in currentThreads and passes
 * their changes to the view at matching indices. attachView must run first; it wires the upload
 * helpers and the coroutine scope, and then getApi loads the other user's profile, posts their id
 * into userIdLiveData (which feeds threadUser) and calls fetch, which hands each loaded page to
 * ProceedFetchedDataLambda on Main. sortThreads prepares a server page with date separators,
 * unread markers, paddings and read states and puts it in front of the rows already shown. New
 * messages enter through sortNewThread and addThread, are sent by sendThread, and come back
 * through doOnSuccess or doOnFail, which set their state and may open promos. Bus events, adapter
 * and dialog callbacks and the connectivity monitor all work on the same list and on threadEntity,
 * and detachView releases the scope, the bus registration and the helpers.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import com.badoo.mobile.util.WeakHandler
import com.peltaza.app.R
import com.peltaza.app.badge.Badge
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.ThreadFeatureAbilityChecker
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.asUri
import com.peltaza.app.common.utils.enqueue
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.common.utils.network.ConnectivityV21
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.events.CenterEvents.RemoveCenterCardEvent
import com.peltaza.app.data.events.ContractEvents.UpdateVisitorsEvents
import com.peltaza.app.data.events.DialogsEvents.LastMessage
import com.peltaza.app.data.events.DialogsEvents.RemoveDialog
import com.peltaza.app.data.events.DialogsEvents.WasRead
import com.peltaza.app.data.events.ThreadEvents
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.DateThread
import com.peltaza.app.data.model.pojo.thread.GetReadStatusPromoThread
import com.peltaza.app.data.model.pojo.thread.IceBreakerGifts
import com.peltaza.app.data.model.pojo.thread.IceBreakerThread
import com.peltaza.app.data.model.pojo.thread.IceHeaderThread
import com.peltaza.app.data.model.pojo.thread.MajorCrushThread
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.model.pojo.thread.ThreadResponse
import com.peltaza.app.presentation.ui.activities.thread.reportMessage as reportThreadMessage
import com.peltaza.app.data.model.pojo.thread.ProgressThread
import com.peltaza.app.data.model.pojo.thread.RateMessageThread
import com.peltaza.app.data.model.pojo.thread.RecommendedIceHeaderThread
import com.peltaza.app.data.model.pojo.thread.RecommendedProfileAnswerThread
import com.peltaza.app.data.model.pojo.thread.SupportMessage
import com.peltaza.app.data.model.pojo.thread.SupportMessageOld
import com.peltaza.app.data.model.pojo.thread.SupportRateMessage
import com.peltaza.app.data.model.pojo.thread.SupportRateObjectMapper
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.data.model.pojo.thread.UnreadThread
import com.peltaza.app.data.model.pojo.thread.UploadPhotoThread
import com.peltaza.app.data.model.pojo.thread.getAudioAttach
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.toSimpleImage
import com.peltaza.app.data.remote.ExpireMatchApi
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.data.workers.SocketPublishWorker
import com.peltaza.app.dialog.repository.DialogsRepository
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.icebreaker.data.IcebreakerAnalytics
import com.peltaza.app.navigation.helpers.onBadgeClick
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadIncomingExplicitContentWarningDialogFragment
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadOptionDialogFragment
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.AudioPlayer
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.ThreadUploadAudioMessageHandler
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.routing.ThreadRouter
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.presentation.ui.utils.media.audio.UploadAudioHelper
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.presentation.ui.utils.media.photo.ThreadUploadPhotoHandler
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper
import com.peltaza.app.presentation.ui.utils.media.video.ThreadUploadVideoHandler
import com.peltaza.app.presentation.ui.utils.media.video.UploadVideoHelper
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.toSimpleUser
import com.peltaza.app.profile.data.photo.PhotoEntity
import com.peltaza.app.profile.data.photo.PhotoLimitObserver
import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.profile.data.remote.ProfileResponseHolder
import com.peltaza.app.profile.data.remote.ProfileService
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.report.Complaint
import com.peltaza.app.thread.ThreadEntity
import com.peltaza.app.threads.ui.adapter.ThreadUserPhotosAdapter
import com.peltaza.app.threads.ui.dialog.ThreadMessageOptionDialogFragment
import com.peltaza.app.threads.ui.dialog.ThreadOutcomingExplicitContentWarningDialogFragment
import com.peltaza.app.threads.ui.empty.ThreadEmptyCreator
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.videocall.VideoCallDeepLink
import com.peltaza.app.viper.BasePresenter
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Presenter for one chat, and also the listener for the adapter, the photo strip, the option and
 * explicit-content dialogs and the connectivity monitor, so those callbacks arrive here directly.
 * It is its own CoroutineScope, backed by cancelableScope, so every bare launch in the class is
 * tied to the attach and detach cycle.
 */
class ThreadPresenter(
    val context: Context,
    val featureAbilityChecker: ThreadFeatureAbilityChecker,
    val preferencesHelper: PreferencesHelper,
    val userApi: UserApi,
    val profileService: ProfileService,
    val trackService: TrackService,
    val threadRepository: ThreadRepository,
    val promoFactory: PromoFactory,
    val ownerSettings: OwnerSettings,
    val profileRepository: ProfileRepository,
    val dialogsRepository: DialogsRepository,
    val countersRepository: CountersRepository,
    val threadAnalytics: ThreadAnalytics,
    val icebreakerAnalytics: IcebreakerAnalytics,
    val expireMatchApi: ExpireMatchApi
) : BasePresenter<ThreadView, ThreadRouter>(),
    ThreadAdapterEventListener,
    ThreadUserPhotosAdapter.Listener,
    ThreadOptionDialogFragment.Listener,
    ThreadOutcomingExplicitContentWarningDialogFragment.Listener,
    ThreadIncomingExplicitContentWarningDialogFragment.Listener,
    ConnectivityV21.ConnectionStateEvent,
    CoroutineScope {
    /**
     * Holds the job started by getApi; while it is still active, further getApi calls return at
     * once instead of starting a second profile load.
     */
    var apiJob: Job? = null
    /**
     * Stays null until setExplicitFilterEnabled gets a successful server result; it is only
     * written after that success, on Main.
     */
    var isExplicitThreadEnabled: Boolean? = null
    var isFetching: Boolean = false
    /**
     * Read once, the first time ownerProfileLiveData is accessed, and passed negated as its second
     * argument; changing it after that access has no effect on the lazy value.
     */
    var isFromBannedScreen: Boolean = false
    /**
     * Set in attachView; when true, onIceClicked reports the icebreaker source as random_talk
     * ahead of the major-crush and plain thread sources.
     */
    var isRecommendedProfile: Boolean = false
    var isSuccessTrial = false
    var isUserPhotosShowEnabled: Boolean = false
    var nodeEventJob: Job? = null
    /**
     * sortThreads compares message timestamps against this: an incoming message with a larger ts
     * than ownerReadTime counts as unread and can get an UnreadThread marker in front of it.
     */
    var ownerReadTime: Long = 0L
    /**
     * Its limit caps how many photos onOpenUserPhoto passes to the viewer; null or a limit of zero
     * or less means no cap.
     */
    var photoLimit: OwnerUserEntity.PhotoLimitViewer? = null
    /**
     * Created in attachView only after the photo limit has loaded, and disposed in detachView.
     */
    var photoLimitObserver: PhotoLimitObserver? = null
    var questionTitle: String? = null
    /**
     * Used by sortThreads together with the read times: 1 lets outgoing messages at or before
     * userReadTime show as read, 0 lets incoming messages newer than ownerReadTime get the tight
     * P4 padding.
     */
    var readState: Int = 0
    /**
     * The four helper fields are created in attachView; detachView sets the take-photo,
     * upload-photo and upload-video helpers back to null, so code that reads them must handle
     * null.
     */
    var takePhotoHelper: TakePhotoHelper? = null
    var threadUploadPhotoHandler: ThreadUploadPhotoHandler? = null
    var uploadPhotoHelper: UploadPhotoHelper? = null
    var uploadVideoHelper: UploadVideoHelper? = null
    /**
     * Outgoing messages whose ts is at or before this value are treated as read by sortThreads,
     * but only when readState is 1.
     */
    var userReadTime: Long = 0L

    /**
     * Its coroutineContext is this presenter's coroutineContext; attachView calls
     * attachCoroutineScope before any launch and detachView calls detachCoroutineScope, so
     * coroutines belong to one attach period.
     */
    val cancelableScope = CancelableCoroutineScope("ThreadPresenter")
    /**
     * Page name passed to the profile load, to every promo opened from this screen and to tracking
     * that needs a page context.
     */
    val mPageView = "pageview_thread"
    /**
     * Built when the presenter is constructed, so it holds the owner id stored in preferences at
     * that moment (or -1 if none was stored).
     */
    val profileConfig = ProfileConfig(
        getOwnerUserId(),
        "pageview_thread",
        "thread",
        null,
        OpenFrom.THREAD
    )
    /**
     * Created on first access only; see isFromBannedScreen for the flag it captures.
     */
    val ownerProfileLiveData by lazy {
        profileRepository.profileLiveData(profileConfig, !isFromBannedScreen)
    }
    val gson = GsonProvider.gson
    var hasMore: Boolean = true
    /**
     * The other user's id. getApi posts the id from the profile response here; each new value
     * switches threadUserLiveData to that user's profile source, and the userId property reads it
     * back.
     */
    val userIdLiveData = SingleLiveEvent<Long>()
    /**
     * -1 yields a LiveData that never emits, so threadUser stays null.
     */
    val threadUserLiveData: LiveData<FullProfileEntity?> = Transformations.switchMap(userIdLiveData) { id ->
        Timber.i("in userIdLivedata = id = $id")
        // Each new id replaces the previous profile source; as with any switchMap result, the
        // profile value is only kept up to date while threadUserLiveData has an active observer.
        if (id != -1L) {
            profileRepository.profileLiveData(ProfileConfig(id))
        } else {
            liveData<FullProfileEntity?> { }
        }
    }
    /**
     * Passed as the page context to loadThreads and sendWasRead; it starts as an empty string.
     */
    var mPageViewContext: String = ""
    /**
     * The rows the adapter shows, in display order: index i here is meant to match adapter
     * position i, which is why every insert, update and removal also calls the matching view
     * method with the same index.
     */
    val currentThreads = LinkedList<BaseThread>()
    /**
     * Created on first use, so the upload handler and its listener are only built when an audio
     * message is first recorded.
     */
    val audioUploadHelper: UploadAudioHelper by lazy {
        val helper = UploadAudioHelper()

        // Uploaded audio is added as a placeholder and sent once its upload finishes (AudioUploadListener).
        helper.uploadingHandler = ThreadUploadAudioMessageHandler(AudioUploadListener(this))

        helper
    }
    /**
     * Bridges photo uploads to the list: a placeholder UploadPhotoThread is added when an upload
     * starts, updated as progress arrives, and replaced in place by the server's Thread when it
     * finishes.
     */
    val onPhotoThreadUploadListener = object : ThreadUploadPhotoHandler.OnPhotoThreadUploadListener {
        @Synchronized
        override fun onPhotoUploadFinish(oldThread: UploadPhotoThread, newThread: Thread) {
            // indexOf finds the placeholder by its identity in the list; if it has already been
            // removed (for example after a cancel) or the view is detached, the finished result is
            // dropped and nothing is sent.
            val index = currentThreads.indexOf(oldThread)
            if (index != -1 && isViewAttached) {
                currentThreads[index] = newThread
                mvpView!!.updateObjectThread(newThread, index)
                // The finished message is sent only after it has taken the placeholder's position,
                // so doOnSuccess and doOnFail find it in currentThreads.
                sendThread(newThread)
            }
        }

        @Synchronized
        override fun onPhotoProgressUpdate(thread: UploadPhotoThread, progress: Int) {
            val index = currentThreads.indexOf(thread)
            if (index != -1) {
                // Progress is stored on the placeholder even while the view is detached; only the
                // redraw is skipped then.
                thread.progress = progress
                if (isViewAttached) {
                    mvpView!!.updateObjectThread(thread, index)
                }
            }
        }

        override fun onPhotoUploadCanceled(thread: UploadPhotoThread) {
            removeThread(thread)
        }

        @Synchronized
        override fun onPhotoStartUpload(thread: UploadPhotoThread) {
            // When the list only shows icebreaker, header, gift or profile-answer content at its
            // head, the first photo message clears it and redraws an empty list before the
            // placeholder is appended.
            if (threadNotEmpty()) {
                currentThreads.clear()
                if (isViewAttached) {
                    mvpView!!.createList(currentThreads, -1)
                }
            }
            // isPay is false, but the placeholder is not a Thread, so addThread only appends and
            // shows it without sending anything.
            addThread(thread, false)
        }
    }
    /**
     * Replaced as a whole with copy() when the chat-request flag, type or profile answer change;
     * its starting type is 101 with myMajorCrush false.
     */
    var threadEntity = ThreadEntity(101, false, null)
    /**
     * Loaded by loadIcebreakerGifts the first time the value is read.
     */
    val icebreakerGifts by lazy { loadIcebreakerGifts() }
    val handler: WeakHandler = WeakHandler()
    var connectivityV21: ConnectivityV21? = null

    /**
     * Connectivity is watched for cellular and Wi-Fi transports from construction on, not from
     * attachView; detachView stops the monitor, and the lost and available callbacks toggle the
     * no-connection banner.
     */
    init {
        val networkRequest = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        this.connectivityV21 = ConnectivityV21(context, networkRequest, this).apply { startMonitor() }
    }

    /**
     * Every launch in this class inherits this context, so work started while attached follows the
     * cancelable scope.
     */
    override val coroutineContext: CoroutineContext
        get() = cancelableScope.coroutineContext

    /**
     * Returns -1 when no owner id is stored; socket payloads, last-message events and
     * profileConfig use this value as is.
     */
    fun getOwnerUserId(): Long {
        return OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
    }

    /**
     * Starts the screen for the user in userIdLiveData: the chat-request flag goes into
     * threadEntity, socket and bus events are taken until detachView, a stored draft is restored, and
     * the photo limit is read and followed (a change reloads through getApi) before the profile and
     * the messages load.
     */
    fun attachView(mvpView: ThreadView, isChatRequest: Boolean, isRecommendedProfile: Boolean) {
        // The scope must be attached before the first launch below and before bus events can
        // arrive, since @Subscribe handlers such as onUpdateThread launch coroutines.
        cancelableScope.attachCoroutineScope()
        super.attachView(mvpView)
        AppDelegate.bus.register(this)
        this.isRecommendedProfile = isRecommendedProfile
        // The chat-request flag decides whether isMYMajorCrush can be true, which in turn picks
        // the send path in sendThread.
        threadEntity = threadEntity.copy(myMajorCrush = isChatRequest)
        takePhotoHelper = TakePhotoHelper(mvpView, router)
        uploadPhotoHelper = UploadPhotoHelper(takePhotoHelper!!).apply {
            permissionCallback = ThreadPhotoPermissionCallback(this@ThreadPresenter)
        }
        threadUploadPhotoHandler = ThreadUploadPhotoHandler(onPhotoThreadUploadListener)
        uploadVideoHelper = UploadVideoHelper(mvpView).apply {
            permissionCallback = ThreadVideoPermissionCallback(this@ThreadPresenter)
        }
        // Kept in its own field so detachView can cancel it before detaching the whole scope.
        nodeEventJob = launch { collectRawEvents() }
        // The draft and the photo limit load on IO before the observer and getApi run on Main, so
        // photoLimit is already set when profile and messages start loading.
        launch(IO) {
            restoreStoredDraft()
            loadPhotoLimit()
            withContext(Main) {
                photoLimitObserver = PhotoLimitObserver(ownerSettings, ThreadPhotoLimitChangeAction(this@ThreadPresenter))
                getApi()
            }
        }
    }

    /**
     * Video messages from the camera screen go through ThreadUploadVideoHandler; the camera opens
     * at once when its permissions are granted, else after onRequestPermissionsResult grants them.
     */
    fun uploadVideo() {
        // Does nothing before attachView or after detachView, when the helper is null.
        val helper = uploadVideoHelper ?: return
        // A new video handler is created on every call, so each recording reports to a fresh
        // ThreadPresenterUploadVideoListener.
        helper.mVideoHandler = ThreadUploadVideoHandler(context, ThreadPresenterUploadVideoListener(this))
        if (helper.mPermissionDelegate.requestPermissions(21, null)) {
            helper.openVideoCamera()
        }
    }

    /**
     * The socket-event job is cancelled first, then the scope is detached so running launches stop
     * before the view reference is dropped; bus, connectivity and photo-limit subscriptions are
     * released after that.
     */
    override fun detachView() {
        nodeEventJob?.cancel()
        cancelableScope.detachCoroutineScope()
        super.detachView()
        connectivityV21?.stop()
        AppDelegate.bus.unregister(this)
        photoLimitObserver?.dispose()
        takePhotoHelper = null
        uploadVideoHelper = null
        uploadPhotoHelper = null
    }

    /**
     * Loads the current page of messages on IO and always applies it with isLoadMore false; getApi
     * and the UpdateThread bus event both land here.
     */
    fun fetch() {
        launch(IO) {
            val result = threadRepository.loadThreads(userId, mPageViewContext)
            procceedFetchedData(result, false)
        }
    }

    /**
     * The support bot's "Talk to a person": the support thread takes messages (as a thread without
     * questions does).
     */
    @Subscribe
    fun onOpenSupport(event: ThreadEvents.OpenSupport) {
        mvpView?.hideQuestionButton()
        mvpView?.showNavigationPanel()
        // Only for thread type 107 is the gift button hidden as well.
        if (threadEntity.threadType == 107) {
            mvpView?.hideGiftBtn()
        }
    }

    /**
     * Any UpdateThread event on the bus reloads the messages through fetch, whatever thread it
     * came from.
     */
    @Subscribe
    fun onUpdateThread(event: ThreadEvents.UpdateThread) {
        fetch()
    }

    /**
     * Turns the photo strip feature on and recomputes right away whether the strip should show.
     */
    fun enableUserPhotos() {
        isUserPhotosShowEnabled = true
        launch(IO) {
            invalidateThreadUserPhotosVisibility()
        }
    }

    /**
     * Counts only real Thread messages, not separators, markers or promos, and reads the list on
     * Main; the checker then decides from that count and the loaded profile, and the result is
     * applied on Main.
     */
    suspend fun invalidateThreadUserPhotosVisibility() {
        val threadsSize = withContext(Main) { currentThreads.filterIsInstance<Thread>().size }
        val threadUser = this@ThreadPresenter.threadUser
        val shouldShowUserPhotos = featureAbilityChecker.isUserPhotosInThreadAvailableForShow(
            threadsSize,
            threadUser
        )

        withContext(Main) {
            applyUserPhotosVisibility(shouldShowUserPhotos)
        }
    }

    /**
     * Removes the first GetReadStatusPromoThread from the list and the view, if there is one;
     * removeThread also stops audio and recomputes the photo strip.
     */
    fun hideGetReadPromo() {
        currentThreads.firstOrNull { it is GetReadStatusPromoThread }?.let { thread ->
            removeThread(thread)
            currentThreads.remove(thread)
        }
    }

    /**
     * Runs on Main because the response is applied to the list and the view (ProceedFetchedDataLambda).
     */
    suspend fun procceedFetchedData(result: Result<ThreadResponse>, isLoadMore: Boolean) {
        withContext(Main) {
            ProceedFetchedDataLambda(result, this@ThreadPresenter, isLoadMore).invoke()
        }
    }

    /**
     * Every path sets SENDING. When there is no successful trial and the checker says statuses are
     * hidden for this user, the builder is also marked to show its status as unknown.
     */
    suspend fun setStatusToSending(builder: Thread.Builder): Thread.Builder {
        if (isSuccessTrial) {
            return builder.setState(Thread.State.SENDING)
        }
        val shouldHideStatuses = featureAbilityChecker.shouldHideStatuses(threadUser)
        if (shouldHideStatuses) {
            builder.setState(Thread.State.SENDING)
            return builder.shouldShowAsUnknown()
        }
        return builder.setState(Thread.State.SENDING)
    }

    /**
     * Does nothing until the other user's profile has loaded.
     */
    override fun onVideoCallIconClick() {
        val profile = threadUser?.toSimpleUser() ?: return
        mvpView?.startVideoCall(profile)
    }

    /**
     * Builds the typing payload as JSON: the given type under "type", the owner id under "s" and
     * the other user's id under "r". For type T, owner 5 and user 9 it returns
     * {"type":"T","s":5,"r":9}.
     */
    fun getSocketDataTyping(typingType: String): String {

        val socketDataContainer = JSONObject().apply {

            put("type", typingType)
            put("s", getOwnerUserId())
            put("r", userId)

        }
        return socketDataContainer.toString()
    }

    /**
     * Null until the other user's profile has been delivered through threadUserLiveData.
     */
    val threadUser: FullProfileEntity?
        get() = threadUserLiveData.value

    /**
     * Falls back to 0 while userIdLiveData has no value; postValue from getApi only shows up here
     * once the main thread has delivered it.
     */
    val userId: Long
        get() = userIdLiveData.value ?: 0L

    /**
     * Appends a row and shows it at the last index. Outgoing messages are sent unless isPay is
     * true; incoming ones mark the chat as read and recompute the photo strip. Other row types are
     * only appended and shown.
     */
    fun addThread(thread: BaseThread, isPay: Boolean) {
        currentThreads.addLast(thread)
        if (thread is Thread) {
            if (thread.isOut) {
                if (!isPay) {
                    sendThread(thread)
                }
            } else {
                markThreadAsRead()
                launch {
                    invalidateThreadUserPhotosVisibility()
                }
            }
        }
        mvpView?.addObjectThread(thread, currentThreads.size - 1)
    }

    /**
     * Prepares one page of server rows and puts it in front of the current list. It walks the page
     * from newest to oldest; for each message, thread is the next newer message, taken from the
     * page or, for the page's newest row, from the head of currentThreads, which holds the oldest
     * row already shown.
     */
    fun sortThreads(serverList: MutableList<BaseThread>) {
        synchronized(this) {
            var isInBetween = false
            for (i in serverList.indices.reversed()) {
                if (serverList[i] is Thread) {
                    val item = serverList[i] as Thread
                    if (!isInBetween) {
                        isInBetween = !item.isOut
                    }
                    var thread: Thread? = null
                    // Inserting at i + 1 while walking downwards only shifts rows that were
                    // already processed, so the indices still to visit stay valid.
                    if (i + 1 < serverList.size && serverList[i + 1] is Thread) {
                        thread = serverList[i + 1] as Thread
                    } else if (!currentThreads.isEmpty() && currentThreads.first is Thread) {
                        thread = currentThreads.first as Thread
                    }
                    if (item.isOut) {
                        // An unread marker goes just before a newer incoming message whose ts is
                        // after ownerReadTime.
                        if (thread != null && thread.ts > ownerReadTime && !thread.isOut) {
                            val unreadThread = UnreadThread(thread.ts).apply { padding = BaseThread.Padding.P10 }
                            serverList.add(i + 1, unreadThread)
                        }
                        // With readState 1 and this message already read, only the newest read
                        // outgoing message keeps its READ mark: an older one before a READ
                        // outgoing neighbour is set to NOTHING, and one with no newer neighbour is
                        // set to READ.
                        if (item.ts <= userReadTime && this.readState == 1) {
                            when {
                                thread != null && thread.isOut && thread.state === Thread.State.READ -> item.state = Thread.State.NOTHING
                                thread == null -> setStatusToRead(item)
                            }
                        } else if (thread != null) {
                            // Before a newer SENDING or DELIVERY message, this older message drops
                            // its status and the newer one gets the tight P4 padding.
                            if (isSendingOrDelivery(thread)) {
                                item.state = Thread.State.NOTHING
                                thread.padding = BaseThread.Padding.P4
                            }
                        } else {
                            // The newest outgoing message in the list, with no newer neighbour,
                            // shows as delivered with the wide P10 padding.
                            setStatusToDelivery(item)
                            item.padding = BaseThread.Padding.P10
                        }
                    } else if (item.ts > ownerReadTime && this.readState == 0) {
                        item.padding = BaseThread.Padding.P4
                    } else if (thread != null && thread.ts > ownerReadTime && !thread.isOut) {
                        val unreadThread = UnreadThread(thread.ts).apply { padding = BaseThread.Padding.P10 }
                        serverList.add(i + 1, unreadThread)
                    }
                    if (thread != null) {
                        when {
                            // Two messages on different days get a date separator for the newer
                            // day between them; on the same day, a change between incoming and
                            // outgoing gives the newer one P10. Example: messages from Monday and
                            // Tuesday get a Tuesday DateThread inserted between them.
                            UiUtils.getDayBetween(item.ts, thread.ts) > 0 -> {
                                serverList.add(i + 1, DateThread(thread.ts).apply { padding = BaseThread.Padding.P10 })
                            }
                            thread.isOut != item.isOut -> {
                                thread.padding = BaseThread.Padding.P10
                            }
                        }
                    }
                    // The page's oldest message always gets a date separator in front of it.
                    when (i) {
                        0 -> {
                            serverList.add(0, DateThread(item.ts).apply { padding = BaseThread.Padding.P10 })
                        }
                    }
                    try {
                        when (item.attach) {
                            is SupportRateMessage -> {
                                // Support rating messages from the server are marked as not
                                // answered, so their rating controls stay active.
                                val rateMessage = item.attach as SupportRateMessage
                                rateMessage.isNotAnswered = true
                                item.attach = rateMessage
                            }
                        }
                    } catch (e: JsonSyntaxException) {
                        Timber.e(e)
                    }
                }
            }

            // The read-status promo is only considered when the page holds exactly one outgoing
            // message.
            serverList
                .filterIsInstance<Thread>()
                .filter { it.isOut }
                .let { outgoing ->
                    if (outgoing.size == 1) maybeShowGetStatusPromo(outgoing.first())
                }

            // Nothing is stored when the view is detached. The first page becomes the whole list
            // and scrolls to the first unread marker (-1 when there is none) or shows the empty
            // state; later pages are inserted at index 0 and passed to updateList.
            if (isViewAttached) {
                if (currentThreads.isEmpty()) {
                    currentThreads.addAll(serverList)
                    mvpView?.createList(currentThreads, currentThreads.indexOfFirst { it is UnreadThread })

                    if (serverList.isEmpty()) {
                        mvpView?.emptyList(ThreadEmptyCreator.EmptyType.ABOUT)
                    }
                } else {
                    currentThreads.addAll(0, serverList)
                    mvpView?.updateList(serverList)
                }
            }
        }
    }

    /**
     * True for the two states before a message is read.
     */
    fun isSendingOrDelivery(thread: Thread) = (thread.state === Thread.State.SENDING || thread.state === Thread.State.DELIVERY)

    /**
     * Sets DELIVERY and redraws the row inside a launched coroutine rather than in the calling
     * frame.
     */
    fun setStatusToDelivery(item: Thread) {
        launch {
            item.state = Thread.State.DELIVERY
            updateThread(item)
        }
    }

    /**
     * Same as setStatusToDelivery, but sets READ.
     */
    fun setStatusToRead(item: Thread) {
        launch {
            item.state = Thread.State.READ
            updateThread(item)
        }
    }

    /**
     * Removes only the first ProgressThread it finds.
     */
    fun removeProgress() {
        for (item in currentThreads) {
            if (item is ProgressThread) {
                removeThread(item)
                break
            }
        }
    }

    /**
     * Moves the read mark to the newest messages, walking from the end: if the last row is already
     * READ it stops, SENDING or DELIVERY messages become READ, and the first older READ message
     * becomes NOTHING, which also ends the walk. Example: [out READ, out DELIVERY] becomes [out
     * NOTHING, out READ].
     */
    fun updateRead() {
        for (i in currentThreads.indices.reversed()) {
            if (currentThreads[i] is Thread) {
                val item = currentThreads[i] as Thread
                when {
                    item.state === Thread.State.READ &&
                            currentThreads.size - 1 == i -> return
                    isSendingOrDelivery(item) -> {
                        setStatusToRead(item)
                        Timber.d("updateRead() called with: item = $item")
                        updateThread(item)
                    }
                    item.state === Thread.State.READ -> {
                        item.state = Thread.State.NOTHING
                        updateThread(item)
                        return
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The item is the same object already in the list, so this mainly redraws its row; it does
     * nothing when the item is not in currentThreads.
     */
    fun updateThread(item: Thread) {
        val index = currentThreads.indexOf(item)
        if (index != -1) {
            currentThreads[index] = item
            if (isViewAttached) {
                mvpView?.updateObjectThread(item, index)
            }
        }
    }

    /**
     * Stores the other user's id (0 if none is known yet) as the last opened chat.
     */
    fun setLastChatId() {
        val userId = this@ThreadPresenter.userId
        preferencesHelper.sharedPreferences.edit().putLong("last_chat_user_id", userId).apply()
    }

    /**
     * Removes the first major-crush info row, if any.
     */
    fun removeInfoPlashka() {
        Timber.d("removeInfoPlashka() called")
        val crushThread = currentThreads.firstOrNull { it is MajorCrushThread }
        crushThread?.let { removeThread(it) }
    }

    /**
     * True only when the head of the list is icebreaker, header, gift or profile-answer content;
     * sortNewThread and photo uploads clear the list when this is true, before appending a real
     * message.
     */
    fun threadNotEmpty(): Boolean {
        if (!currentThreads.isEmpty()) {
            val baseThread = currentThreads.element()
            return (baseThread is IceBreakerThread) || (baseThread is IceHeaderThread) || (baseThread is RecommendedIceHeaderThread) ||
                    (baseThread is IceBreakerGifts) || (baseThread is RecommendedProfileAnswerThread)
        }
        return false
    }

    /**
     * Removes by identity. If the removed row's audio was playing, the player is closed first; the
     * view is told only while attached, and the photo strip is recomputed afterwards.
     */
    fun removeThread(item: BaseThread) {
        val index = currentThreads.indexOf(item)
        if (index != -1) {
            val removedItem = currentThreads.removeAt(index)
            val audioAttach = removedItem.getAudioAttach()
            if (audioAttach?.isPlaying == true) {
                stopAudioPlayer()
            }
            if (isViewAttached) {
                mvpView?.removeObjectThread(index)
            }
            launch {
                invalidateThreadUserPhotosVisibility()
            }
        }
    }

    /**
     * Loads the other user's profile on IO, shows progress first, and posts the profile id into
     * userIdLiveData. Both on success and when the failure carries an ErrorResponse, it goes on to
     * fetch, so messages load even if the profile call fails that way.
     */
    fun getApi() {
        Timber.d("getApi() called")
        if (apiJob?.isActive == true) {
            return
        }

        Timber.d("getApi() will load info thread.")
        apiJob = launch(IO) {
            withContext(Main) {
                mvpView?.showProgress()
            }
            val result: Result<ProfileResponseHolder> = try {
                val holder = profileService.loadProfile(userId, null, "pageview_thread", mPageView)
                val error = holder.error
                // A server error in the holder, or a holder that fails validate(), turns the call
                // into a failure; a thrown exception does too.
                if (error != null) {
                    Result.failure(ErrorResponse(error))
                } else {
                    if (!holder.validate()) {
                        throw InvalidDataThrowable()
                    }
                    Result.success(holder)
                }
            } catch (t: Throwable) {
                Result.failure(t)
            }
            if (result.isSuccess()) {
                result.getOrNull()?.let { holderOfResponse: ProfileResponseHolder ->
                    val response = holderOfResponse.profileResponse
                    if (response != null) {
                        userIdLiveData.postValue(response.id)
                    }
                    fetch()
                }
            }
            result.errorResponseOrNull()?.let {
                Timber.e(it.originalError)
                fetch()
            }
        }
    }

    /**
     * Tracks the expire-time click and asks the server to extend the match. A body without a
     * parsed error counts as success and reloads through getApi. Error code 1019 opens promo 43,
     * whose purchase callback retries the request; any other parsed error shows a general error
     * toast.
     */
    override fun onMatchExpireClick(expiredIn: String) {
        val parameters = hashMapOf(
            "expire_time" to expiredIn
        )
        trackService.trackEvent("click_limitedMutual_expiresIn", parameters.toJson(), threadUser?.id ?: -1L).enqueue(
            TrackingRequestCallback
        )

        if (router != null && threadUser != null) {
            val successExtendExpiredMatchBlock: () -> Unit = {
                getApi()
            }

            // The retry only checks that the call does not throw before reloading; it closes the
            // body without reading it.
            val retryExpireMatch = {
                launch {
                    try {
                        expireMatchApi.expireMatch(threadUser?.id ?: -1L).close()
                        successExtendExpiredMatchBlock()
                    } catch (t: Throwable) {
                        Timber.e(t)
                    }
                }
            }

            launch {
                val result: Result<String> = try {
                    val body = expireMatchApi.expireMatch(threadUser?.id ?: -1L)
                    try {
                        val string = body.string()
                        // A body that is not valid ErrorResponse JSON is treated as success, since
                        // the parse failure becomes null.
                        val errorResponse = try {
                            GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                        } catch (t: Throwable) {
                            null
                        }
                        if (errorResponse?.error != null) {
                            Result.failure(errorResponse)
                        } else {
                            Result.success(string)
                        }
                    } catch (t: Throwable) {
                        Result.failure(t)
                    } finally {
                        // The body is closed whether reading it succeeded or failed.
                        body.close()
                    }
                } catch (t: Throwable) {
                    Result.failure(t)
                }

                if (result.isSuccess()) {
                    if (result.getOrNull() != null) {
                        successExtendExpiredMatchBlock()
                    }
                }
                val parsedError = result.errorResponseOrNull()
                if (parsedError != null) {
                    if (parsedError.error?.code == 1019) {
                        promoFactory.showPromo(
                            router!!,
                            43,
                            mPageView,
                            parsedError.error?.promo,
                            ThreadTrialListener { retryExpireMatch() }
                        )
                    } else {
                        launch(Main) {
                            Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks the click, hides the keyboard and stops audio before stacking the edit-profile
     * screen.
     */
    override fun onOpenEditProfile() {
        trackService.trackEventAndCtx("app_click_UploadMorePhoto_AddPhotos", "pageview_thread").enqueue(TrackingRequestCallback)
        mvpView?.hideKeyboard()
        stopAudioPlayer()
        router?.stackFragment(
            "EditProfileFragment",
            EditProfileFragment.newInstance("pageview_thread")
        )
    }

    /**
     * Does nothing when the view is gone or has no audio controller.
     */
    fun stopAudioPlayer() {
        val audioController = mvpView?.getAudioContoller() ?: return
        audioController.close()
    }

    /**
     * Tells other screens on the bus that this chat was read and, when the last row is a message
     * not in an error state, what the last message is. The sender id is the owner's for outgoing
     * messages and the other user's otherwise, and a blank draft text is sent as null.
     */
    fun postBackEvent(message: String?) {
        if (currentThreads.size > 0) {
            AppDelegate.bus.post(
                WasRead(
                    userId
                )
            )
            val baseThread = currentThreads.last
            if (baseThread is Thread) {
                val sentMessageText = if (message.isNullOrBlank()) null else message
                if (baseThread.state != Thread.State.ERROR && baseThread.state != Thread.State.ERROR_REQUEST) {
                    AppDelegate.bus.post(
                        LastMessage(
                            baseThread,
                            userId,
                            if (baseThread.isOut) getOwnerUserId() else userId,
                            sentMessageText
                        )
                    )
                }
            }
        }
    }

    /**
     * Reads the user id at the time the coroutine runs, not at the call.
     */
    fun markThreadAsRead() {
        Timber.i("wasRead() called")
        launch(IO) {
            val userId = this@ThreadPresenter.userId

            threadRepository.sendWasRead(userId, mPageViewContext)
        }
    }

    /**
     * The shared view gets the image id as its view id and "photo<id>" as its transition name, so
     * the photo screen can match it for the shared-element animation.
     */
    override fun openImage(item: Image, isGift: Boolean, sharedView: android.view.View) {
        if (isViewAttached) {
            mvpView?.hideKeyboard()
            val arrayList = arrayListOf(item)
            stopAudioPlayer()
            val imageId = item.id
            sharedView.id = imageId.toInt()
            val transitionName = "photo${imageId}"
            sharedView.transitionName = transitionName
            router?.openPhoto(arrayList.map { it.toSimpleImage() }, 0, sharedView)
        }
    }

    override fun onOpenUserPhotoProfile(user: FullProfileEntity) {
        trackService.trackEvent("tap_thread_profile").enqueue(TrackingRequestCallback)
        mvpView?.hideKeyboard()
        stopAudioPlayer()
        mvpView?.openProfile(user)
    }

    /**
     * Opens the other user's photos in the viewer at the tapped photo, after tracking the tap; it
     * does nothing until the profile has loaded.
     */
    override fun onOpenUserPhoto(image: PhotoEntity, view: android.view.View) {
        trackService.trackEvent("tap_thread_photo").enqueue(TrackingRequestCallback)
        val user = threadUser ?: return
        mvpView?.hideKeyboard()
        stopAudioPlayer()

        launch(IO) {
            // The avatar is added in front of the other photos, and the list is then reversed,
            // so the avatar ends up last. takeLast(limit) therefore always keeps it. Example:
            // [avatar, p1, p2] becomes [p2, p1, avatar] after reversing; with a limit of
            // 2, the result is [p1, avatar].
            var photos = ArrayList<PhotoEntity>()
            val userPhotos = profileRepository.getPhotosByUserId(user.id)
            val avatar = userPhotos?.firstOrNull { it.from == From.AVATAR }
            if (avatar != null) {
                photos.add(avatar)
            }
            userPhotos?.forEach { if (it !== avatar) photos.add(it) }
            photos.reverse()
            val limit = photoLimit?.limit ?: 0
            if (limit > 0) {
                photos = ArrayList(photos.takeLast(limit))
            }
            // If the tapped photo was cut off by the limit or is missing, the viewer opens at
            // position 0.
            val index = photos.indexOfFirst { it.photoId == image.photoId }
            val position = if (index >= 0) index else 0
            val items = photos.map {
                PhotoViewItem.SimpleImage(it.photoId, it.original, it.status, it.order, null, null, isPlaceholder = it.isPlaceholder)
            }
            withContext(Main) {
                openUserPhoto(items.toMutableList(), position)
            }
        }
    }

    override fun onClickSetExplicitFilter(enabled: Boolean) {
        setExplicitFilterEnabled(enabled)
    }

    override fun openGif() {
        mvpView?.openGifSearch()
    }

    /**
     * Seeks the current audio to the given percentage: for a totalDuration of 30 and a progress of
     * 50, the value is 30 * 50 * 1000 / 100 = 15000. Nothing happens when no audio is playing, and
     * errors thrown by seekTo are caught and ignored.
     */
    override fun onAudioSeek(audio: AudioMessage, progress: Int) {
        val audioController = mvpView?.getAudioContoller() ?: return
        val duration = audioController.audioPlayer?.currentPlayingAudio?.totalDuration

        if (duration != null) {
            val time = ((duration * progress * 1000) / 100)
            audioController.audioPlayer?.let { audioPlayer ->
                runCatching {
                    audioPlayer.mediaPlayer.seekTo(time)
                }
            }
        }
    }

    /**
     * Videos are paused before audio starts; the player is created on first use, and the
     * completion callback marks the audio as read on IO.
     */
    override fun onAudioActionClick(item: AudioMessage) {
        mvpView?.pauseAllVideos()
        val audioController = mvpView?.getAudioContoller() ?: return
        if (audioController.audioPlayer == null) {
            audioController.audioPlayer = AudioPlayer(this)
        }
        audioController.play(item, currentThreads) {
            launch(IO) {
                markAudioAsRead(item)
            }
        }
    }

    /**
     * Resends a failed message: the failed row is removed and the same Thread goes back through
     * sortNewThread, which appends it again and sends it when it is outgoing.
     */
    override fun onErrorMsgClick(thread: BaseThread) {
        removeThread(thread)
        sortNewThread(thread as Thread, false)

        if (!isSuccessTrial) {
            trackService.trackEvent("click_message_chatRequest").enqueue(TrackingRequestCallback)
        }
    }

    override fun sendGiftIcebreaker(icebreaker: ThreadGiftAttach) {
        mvpView?.sendGiftIcebreaker(icebreaker)
    }

    override fun onGiftItemClick(attach: ThreadGiftAttach) {
        mvpView?.giftReceived(attach)

        val giftId = attach.giftId
        trackService.trackEvent("click_gift_messages", mapOf("type" to giftId).toJson())
            .enqueue(TrackingRequestCallback)
    }

    /**
     * The analytics source is random_talk for recommended profiles, major_crush when
     * isMYMajorCrush() is true, and thread otherwise.
     */
    override fun onIceClicked(breaker: IceBreaker, position: Int) {
        val source = if (isRecommendedProfile) "random_talk" else if (isMYMajorCrush()) "major_crush" else "thread"
        icebreakerAnalytics.trackClickIcebreakerSend(userId, breaker.id, position, source)
        launch {
            onIceClicked(breaker)
        }
    }

    /**
     * Appends one new message with the right separator and spacing. Icebreaker content at the head
     * is cleared first, and the previous last outgoing message has its status hidden. An empty
     * list gets a date separator and then the message, both with P10.
     */
    fun sortNewThread(item: Thread, isPay: Boolean) {
        if (threadNotEmpty()) {
            currentThreads.clear()

            if (isViewAttached) {
                mvpView?.createList(currentThreads, -1)
            }
        }
        currentThreads
            .filterIsInstance<Thread>()
            .lastOrNull { it.isOut }
            ?.let { outgoing ->
                outgoing.hideStatus = true
                updateThread(outgoing)
            }
        when {
            currentThreads.isEmpty() -> {
                addThread(
                    DateThread(
                        item.ts
                    ).apply {
                        padding = BaseThread.Padding.P10
                    },
                    isPay
                )
                item.padding = BaseThread.Padding.P10
                addThread(item, isPay)
            }
            else -> {
                // Any read-status promo is removed before a message is appended to a non-empty
                // list.
                hideGetReadPromo()
                when (item.isOut) {
                    true -> {
                        // For an outgoing message, the newest unread marker is removed; the search
                        // goes from the end down to index 1, so a marker at index 0 is never
                        // removed.
                        val index = currentThreads.size - 1
                        if (1 <= index) {
                            for (it in index downTo 1) {
                                if (currentThreads[it] is UnreadThread) {
                                    removeThread(currentThreads[it])
                                    break
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
                val lastItem: BaseThread? = currentThreads.last
                when (lastItem) {
                    null -> {
                        item.padding = BaseThread.Padding.P10
                        addThread(item, isPay)
                    }
                    else -> {
                        when (lastItem) {
                            is Thread -> {
                                // A new calendar day puts a separator first. Example: the last
                                // message is from yesterday and the new one is from today, so a
                                // DateThread for today is added and both rows get P10.
                                val day = UiUtils.getDayBetween(lastItem.ts, item.ts)
                                when {
                                    day > 0 -> {
                                        addThread(
                                            DateThread(item.ts).apply {
                                                padding = BaseThread.Padding.P10
                                            },
                                            isPay
                                        )
                                        item.padding = BaseThread.Padding.P10
                                        addThread(item, isPay)
                                    }
                                    item.isOut -> {
                                        when (lastItem.isOut == item.isOut) {
                                            true -> when {
                                                // Two outgoing messages in a row: if the previous
                                                // one still shows SENDING or DELIVERY, its status is
                                                // cleared and it gets P4, so only the newest shows a
                                                // status.
                                                isSendingOrDelivery(lastItem) -> {
                                                    lastItem.state = Thread.State.NOTHING
                                                    lastItem.padding = BaseThread.Padding.P4
                                                    updateThread(lastItem)
                                                    addThread(item, isPay)
                                                }
                                                else -> addThread(item, isPay)
                                            }
                                            else -> {
                                                item.padding = BaseThread.Padding.P10
                                                addThread(item, isPay)
                                            }
                                        }
                                    }
                                    // A change of direction from the previous message gives the
                                    // new one the wide P10 padding.
                                    lastItem.isOut != item.isOut -> {
                                        item.padding = BaseThread.Padding.P10
                                        addThread(item, isPay)
                                    }
                                    else -> {
                                        addThread(item, isPay)
                                    }
                                }
                            }
                            else -> {
                                // When the last row is not a message (a separator, promo or info
                                // row), the new message gets P10.
                                item.padding = BaseThread.Padding.P10
                                addThread(item, isPay)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks the rating with the ticket id, sends it on IO and at once adds the answer row
     * locally. Ratings of 4 or more pick the thread's rate message whose value equals the whole
     * rating; lower ratings use the fixed low-rate text. Example: 4.5 becomes 4 and picks the
     * message with value 4.
     */
    override fun onRatingClick(rate: Float, thread: RateMessageThread) {
        val dialogId = thread.dialogId
        val params = hashMapOf<String, Any?>(
            "count" to rate,
            "ticketId" to dialogId
        )
        trackService.trackEvent("click_support_Rate", params.toJson()).enqueue(TrackingRequestCallback)
        launch(IO) {
            applyRating(dialogId, rate)
        }
        val rating = rate.toInt()
        val ratingMessage: SupportRateMessage.RateMessage? = when {
            rating >= 4 -> {
                thread.rateMessages!!.firstOrNull { it.value == rating }
            }
            else -> SupportRateMessage.RateMessage(
                1,
                context.getString(R.string.thread_support_low_rate)
            )
        }
        val answerThread = SupportRateObjectMapper.mapToFinal(ratingMessage!!)
        answerThread.padding = BaseThread.Padding.P10
        addThread(answerThread, false)
    }

    /**
     * Passes the yes or no answer to supportQuestionClick on IO.
     */
    override fun onSupportQuestionClick(yesPressed: Boolean, question: SupportRateMessage) {
        launch(IO) {
            supportQuestionClick(question, yesPressed)
        }
    }

    /**
     * Tracks that a support message's media was opened, with its ticket id.
     */
    override fun onSupportMessageMediaClick(ticketId: String) {
        trackService
            .trackSupportThreadMediaEvent(
                "userOpenMessageMedia",
                ticketId,
                userId
            )
            .enqueue(TrackingRequestCallback)
    }

    /**
     * The payload goes to SocketPublishWorker as its "publish" event with the JSON under "json", as a
     * one-time WorkManager job.
     */
    fun publishEvent(data: String) {
        // The job is built with the input data from PublishEventDataAction and enqueued with the
        // app context.
        val request = OneTimeWorkRequest.Builder(SocketPublishWorker::class.java).apply {
            setInputData(Data.Builder().also(PublishEventDataAction(data)).build())
        }.build()
        enqueue(request, context)
    }

    /**
     * Returns before tracking when the action has no track event or type, or the message is not a
     * SupportMessage with a template id. A deep link is passed to the view as a Uri, a web action
     * opens its URL, and other types are only tracked.
     */
    override fun onSupportMessageActionClick(
        action: SupportMessage.Action,
        thread: Thread
    ) {
        val eventName = action.trackEvent ?: return
        val type = action.type ?: return
        val id = (thread.attach as? SupportMessage)?.templateId ?: return

        trackService.trackSupportButtonClick(
            eventName,
            thread.ts,
            type.toString(),
            userId,
            id
        )
            .enqueue(TrackingRequestCallback)

        when (action.type) {
            SupportMessage.ActionType.DEEPLINK -> {
                action.deeplink?.let {
                    mvpView?.onSupportDeeplinkClick(it.asUri())
                }
            }
            SupportMessage.ActionType.WEB -> {
                val url = action.url ?: return
                mvpView?.openUrl(url)
            }
            else -> {

            }
        }
    }

    /**
     * The message id is the message's ts; the row is removed only after the server confirms the
     * delete.
     */
    override fun onClickDeleteIncomingExplicitMessage(messageId: Long) {
        threadAnalytics.clickIncomingExplicitContentWarningDialogOption("Delete Message")
        launch(IO) {
            val result = threadRepository.deleteExplicitMessage(userId, messageId)
            withContext(Main) {
                if (result.isSuccess()) {
                    removeThread(messageId)
                }
            }
        }
    }

    /**
     * Removes the explicit mark on IO, then applies the result to the message on Main through
     * markAsNonExplicit.
     */
    override fun onClickMarkAsNonExplicit(messageId: Long) {
        threadAnalytics.clickIncomingExplicitContentWarningDialogOption("Non-explicit")
        launch(IO) {
            val result = threadRepository.unmarkExplicitMessage(userId, messageId)
            withContext(Main) {
                markAsNonExplicit(result, messageId)
            }
        }
    }

    override fun onClickExplicitReportUser() {
        threadAnalytics.clickIncomingExplicitContentWarningDialogOption("Report User")
        reportUser()
    }

    /**
     * The dialog gets the message ts as the id that its delete and non-explicit options later send
     * back.
     */
    override fun onClickShowExplicitMessageOptions(position: Int, thread: Thread) {
        threadAnalytics.trackEvent("pageview_safetyShield")
        mvpView?.showIncomingExplicitContentWarningDialog(thread.ts, this)
    }

    /**
     * Asks the server to unblur the message and redraws it on success. Until the disable-filter
     * popup flag turns false, it also counts opens per user in preferences and offers the filter
     * settings dialog on the second open for this user.
     */
    override fun onClickViewExplicitContent(position: Int, thread: Thread, isImage: Boolean) {
        val threadUser = threadUserLiveData.value ?: return
        val userId = threadUser.id

        when (isImage) {
            true -> getOwnerUserId().also {
                threadAnalytics.trackEvent("click_unblur_photoExplicit", id = userId)
            }
            else -> getOwnerUserId().also {
                threadAnalytics.trackEvent("click_unblur_messageExplicit", id = userId)
            }
        }

        launch(IO) {
            val result = threadRepository.unblurExplicitMessage(userId, thread.ts)
            withContext(Main) {
                if (result.isSuccess()) {
                    mvpView?.updateObjectThread(thread, position)
                }
            }
        }

        if (preferencesHelper.sharedPreferences.getBoolean(
                "shouldShowDisableExplicitFilterPopup",
                true
            )
        ) {

            // The counter map is stored as JSON under openExplicitMessageCount, keyed by user id,
            // with TypeToken keeping the Long to Int types.
            val counterMap = preferencesHelper.getOpenExplicitMessageCount()
            val counterValue = counterMap[userId] ?: 0
            counterMap[userId] = counterValue + 1

            val counterMapType = object : TypeToken<HashMap<Long, Int>>() {}.type
            preferencesHelper.sharedPreferences.edit()
                .putString("openExplicitMessageCount", preferencesHelper.gson.toJson(counterMap, counterMapType))
                .apply()

            // The popup stays possible while opens across all users add up to 8 or fewer. Example:
            // {A:5, B:3} plus one more open for B gives 9, so the flag becomes false and this
            // whole block is skipped from then on.
            val shouldShowDisableExplicitFilterPopup = counterMap.values.sum() <= 8

            preferencesHelper.sharedPreferences.edit()
                .putBoolean("shouldShowDisableExplicitFilterPopup", shouldShowDisableExplicitFilterPopup)
                .apply()

            val openCount = preferencesHelper.getOpenExplicitMessageCount()[userId] ?: 0
            val shouldShowPopupNow = preferencesHelper.sharedPreferences.getBoolean(
                "shouldShowDisableExplicitFilterPopup",
                true
            )

            // The dialog appears only when this user's count is exactly 2; its two actions switch
            // the filter off or on through setExplicitFilterEnabled.
            if (shouldShowPopupNow && openCount == 2) {
                threadAnalytics.trackEvent("pageview_warningExplicit_incoming")
                mvpView?.hideKeyboard()
                mvpView?.showExplicitFilterSettingsDialog(
                    threadUser?.name ?: "",
                    { setExplicitFilterEnabled(false) },
                    { setExplicitFilterEnabled(true) }
                )
            }
        }
    }

    override fun onConnectionAvailable() {
        mvpView?.hideNoConnection()
    }

    override fun onConnectionLost() {
        mvpView?.showNoConnection()
    }

    override fun onOpenProfile() {
        val threadUser = this@ThreadPresenter.threadUser ?: return

        mvpView?.openProfile(threadUser)
    }

    /**
     * The badge action needs the router to be a FragmentActivity; the click is tracked either way.
     */
    override fun onBadgeChoose(badge: Badge) {
        val activity = router as? FragmentActivity

        if (activity != null) {
            onBadgeClick(activity, badge, userId)
        }

        trackService.trackEventAndCtx(
            badge.clickTrackKey,
            userId,
            "pageview_thread"
        ).enqueue(TrackingRequestCallback)
    }

    override fun onPromoDeeplinkClick(deepLink: VideoCallDeepLink) {
        mvpView?.onPromoDeeplinkClick(deepLink)
    }

    override fun onVideoPlay() {
        mvpView?.hideKeyboard()
        stopAudioPlayer()
    }

    fun onTrackEvent(event: String, uid: Long?) {
        trackService.trackEvent(event, uid).enqueue(TrackingRequestCallback)
    }

    override fun onTrackEvent(event: String, eventData: String, uid: Long?) {
        trackService.trackEvent(event, eventData, uid).enqueue(TrackingRequestCallback)
    }

    /**
     * Blocking goes through the same report flow as reportUser.
     */
    override fun onClickBlockThreadUser(uid: Long) {
        reportUser()
    }

    /**
     * Deletes the dialog for the given uid with the current thread type and refreshes the counters
     * on IO, then posts RemoveDialog for the presenter's userId and closes the screen on Main.
     */
    override fun onClickDeleteChatAndClearHistory(uid: Long) {
        launch(IO) {
            dialogsRepository.deleteDialog(uid, threadEntity.threadType)
            countersRepository.refresh()
            withContext(Main) {
                AppDelegate.bus.post(RemoveDialog(userId))
                mvpView?.closeThreads()
            }
        }
    }

    /**
     * Unlikes and then deletes the dialog on IO; the removal events for the dialog list and the
     * card stack are posted before the screen closes.
     */
    override fun onClickUnmatchThreadUser(userId: Long) {
        launch(IO) {
            dialogsRepository.unlikeUser(userId, "pageview_thread")
            dialogsRepository.deleteDialog(userId, threadEntity.threadType)

            withContext(Main) {
                AppDelegate.bus.post(RemoveDialog(userId))
                AppDelegate.bus.post(RemoveCenterCardEvent(userId))
                mvpView?.closeThreads()
            }
        }
    }

    /**
     * Opens promo 52 when a router is attached; a purchase or subscription then shows all outgoing
     * statuses again.
     */
    override fun onGetReadStatusClick(s: String) {
        trackWithUserId("click_$s")

        val activity = router ?: return
        promoFactory.showPromo(
            activity,
            52,
            mPageView,
            null,
            ThreadTrialListener {
                updateItemsStateForPurchased()
            }
        )
    }

    /**
     * Removes the promo row and clears hidden and unknown status flags on every outgoing message,
     * on Main.
     */
    fun updateItemsStateForPurchased() {
        launch(Main) {
            hideGetReadPromo()
            currentThreads.filterIsInstance<Thread>().filter { it.isOut }.forEach { thread ->
                thread.hideStatus = false
                thread.showAsUnknown = false
                updateThread(thread)
            }
        }
    }

    /**
     * Records this user id in the readStatusPromoShownThreads set (0 and -1 are skipped), removes
     * the promo row and shows the last outgoing status again, but as unknown.
     */
    override fun onGetReadStatusNoClick() {
        trackWithUserId("click_promoReadReceipts_close")

        userId
            .takeIf { it != -1L && it != 0L }
            ?.also { userId ->
                val userIdString = userId.toString()
                val threadsSet = (preferencesHelper.sharedPreferences.getStringSet("readStatusPromoShownThreads", emptySet()) ?: emptySet()).toMutableSet()
                threadsSet += userIdString
                preferencesHelper.sharedPreferences.edit().putStringSet("readStatusPromoShownThreads", threadsSet).apply()
            }

        hideGetReadPromo()
        currentThreads.filterIsInstance<Thread>().lastOrNull { it.isOut }?.let { thread ->
            thread.hideStatus = false
            thread.showAsUnknown = true
            updateThread(thread)
        }
    }

    /**
     * Shows the read-status promo after an outgoing message, unless a trial succeeded, the checker
     * declines, or the chat already has an incoming message. The last outgoing message's status is
     * hidden and marked unknown first.
     */
    fun maybeShowGetStatusPromo(lastOutgoing: Thread) {
        if (isSuccessTrial) return

        if (!lastOutgoing.isOut) return
        launch {
            val isGetReadStatusEnabled = featureAbilityChecker.shouldShowGetReadStatusPromo(threadUser)
            if (!isGetReadStatusEnabled) {
                return@launch
            }
            val hasIncomingMessages = currentThreads.filterIsInstance<Thread>().any { !it.isOut }
            if (hasIncomingMessages) return@launch
            lastOutgoing.hideStatus = true
            lastOutgoing.showAsUnknown = true
            mvpView!!.hideKeyboard()
            // After the 400 ms delay, a promo already at the end of the list stops a second one
            // from being added.
            delay(400L)
            if (currentThreads.lastOrNull() is GetReadStatusPromoThread) return@launch
            val threadUser = this@ThreadPresenter.threadUser
            val avatarUrl = threadUser?.avatarUrl ?: ""
            val name: String = threadUser?.name ?: ""
            val getReadStatusPromoThread = GetReadStatusPromoThread(avatarUrl, name)
            trackWithUserId("pageview_promoReadReceipts")
            addThread(getReadStatusPromoThread, isPay = false)
        }
    }

    /**
     * Tracks with the other user's id, or -1 before the profile has loaded.
     */
    fun trackWithUserId(event: String) {
        val userId = threadUser?.id ?: -1L
        trackService.trackEvent(event, userId).enqueue(TrackingRequestCallback)
    }

    /**
     * Both helpers take the message ts and do their work on IO.
     */
    fun deleteMessage(ts: Long) {
        launch(IO) {
            deleteThreadMessage(ts)
        }
    }

    fun reportMessage(ts: Long) {
        launch(IO) {
            reportThreadMessage(ts)
        }
    }

    /**
     * Sets the new state on the row and redraws it; rows that are not in the list or are not
     * messages are left as they are.
     */
    fun onErrorThread(thread: BaseThread, newState: Thread.State) {
        val index = currentThreads.indexOf(thread)
        if (index != -1) {
            (thread as? Thread)
                ?.also {
                    it.state = newState
                    currentThreads[index] = it
                    if (isViewAttached) {
                        mvpView!!.updateObjectThread(it, index)
                    }
                }
        }
    }

    override fun onSupportMessageClick(message: SupportMessageOld) {
        val eventName = "click_messageBot_${message.name}"
        onTrackEvent(eventName, null)

        mvpView?.openSupportMessage(message)
    }

    /**
     * Options open only for messages in DELIVERY, READ or NOTHING, not while sending or after an
     * error. The dialog gets whether the message has no attachment and whether it is a report; its
     * delete callback reports incoming messages, with a toast, and deletes outgoing ones.
     */
    override fun showOptionsForThread(thread: Thread) {
        val view = mvpView ?: return
        if (thread.state == Thread.State.DELIVERY || thread.state == Thread.State.READ || thread.state == Thread.State.NOTHING) {
            view.hideKeyboard()
            // Incoming messages can only be reported, outgoing ones deleted
            val isReport = !thread.isOut
            view.showMessageOptionDialog(
                thread.attach == null,
                isReport,
                object : ThreadMessageOptionDialogFragment.Listener {
                    override fun onCopyMessage() {
                        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        val clipData = ClipData.newPlainText(null, thread.message)
                        clipboardManager?.setPrimaryClip(clipData)
                        Toast.makeText(context, R.string.common_text_copied_to_clipboard, Toast.LENGTH_SHORT).show()
                    }

                    override fun onDeleteMessage() {
                        if (isReport) {
                            Toast.makeText(context, context.getString(R.string.live_connect_report_title), Toast.LENGTH_LONG).show()
                            reportMessage(thread.ts)
                        } else {
                            deleteMessage(thread.ts)
                        }
                    }
                }
            )
        }
    }

    /**
     * Looks up the first message with this ts and removes it; unknown ids are ignored.
     */
    fun removeThread(threadId: Long) {
        val thread = currentThreads
            .filterIsInstance<Thread>()
            .firstOrNull { it.ts == threadId } ?: return
        removeThread(thread)
    }

    /**
     * On low-height screens with the photo strip enabled, only the first 2 icebreakers are shown.
     * The header goes to the front, the icebreakers are numbered from 1 and appended, and the
     * whole list is redrawn while attached.
     */
    fun showIceBreakers(list: List<IceBreaker>, iceBreakersHeader: BaseThread?) {
        val finalIcebreakers = when {
            context.isLowScreenHeight() && isUserPhotosShowEnabled -> list.take(2)
            else -> list
        }
        Timber.d("showIceBreakers() called with: icebreakers = ${threadUser}")
        iceBreakersHeader?.let { currentThreads.addFirst(it) }
        finalIcebreakers
            .forEachIndexed { number, it ->
                it.number = number + 1
                currentThreads.addLast(IceBreakerThread(it))
            }
        Timber.d("showIceBreakers() called with: icebreakers = $list, iceBreakersHeader = $iceBreakersHeader AND $isViewAttached and ${mvpView.toString()}")

        if (isViewAttached) {
            mvpView?.createList(currentThreads, -1)
        }
    }

    /**
     * Applies the server reply to the sent message: its ts, type and text are copied, and the
     * attachment too, except for type 7 or a null attachment. A list of exactly two rows, such as
     * the separator and message that sortNewThread builds on an empty chat, counts as the start of
     * a chat and is reported.
     */
    fun doOnSuccess(item: Thread, response: NewThreadResponse) {
        val newThread = response.thread
        if (newThread != null) {
            item.ts = newThread.ts
            item.type = newThread.type
            item.message = newThread.message
            if (newThread.type != 7 && newThread.attach != null) {
                item.attach = newThread.attach
            }
        }
        if (currentThreads.size == 2) {
            AnalyticsLogger.trackEvent("chat_initiate", null)
            AppDelegate.bus.post(UpdateVisitorsEvents())
        }
        // A message that did not fail becomes DELIVERY and may trigger the read-status promo; a
        // failed one becomes DELIVERY only if it is the last row, otherwise NOTHING.
        if (item.state != Thread.State.ERROR && item.state != Thread.State.ERROR_REQUEST) {
            setStatusToDelivery(item)
            maybeShowGetStatusPromo(item)
        } else if (currentThreads.last == item) {
            setStatusToDelivery(item)
        } else {
            item.state = Thread.State.NOTHING
        }
        updateThread(item)
        val myMajorCrush = isMYMajorCrush()
        if (!myMajorCrush) {
            removeInfoPlashka()
        }
        // In the owner's major-crush or gift flow, every ERROR_REQUEST message is removed; the
        // index is taken before iterator.remove so the view removes the same position. The thread
        // then becomes type 103, input is disabled and the outgoing info row is shown.
        if (myMajorCrush) {
            val iterator = currentThreads.iterator()
            while (iterator.hasNext()) {
                val threadItem = iterator.next()
                if (threadItem is Thread && threadItem.state == Thread.State.ERROR_REQUEST) {
                    val index = currentThreads.indexOf(threadItem)
                    iterator.remove()
                    mvpView?.removeObjectThread(index)
                }
            }
            mvpView?.hideKeyboard()
            mvpView?.disableNavigationPanel()
            threadEntity = threadEntity.copy(threadType = 103)
            showInfoPlashka(true)
        } else if (response.showTrial == 1 && isRouterAttached && isViewAttached) {
            mvpView?.hideKeyboard()
            promoFactory.showPromo(router!!, 23, mPageView, response.error?.promo)
        }
        // A text message (type 1) sent while a profile answer is set clears that answer and
        // removes the message row.
        if (threadEntity.profileAnswer != null && item.type == 1) {
            threadEntity = threadEntity.copy(profileAnswer = null)
            removeThread(item)
        }
        launch {
            invalidateThreadUserPhotosVisibility()
        }
    }

    /**
     * Marks the message ERROR, with the server text when present, while the view is attached.
     * Error codes 1017, 1019, 1020, 1022, 1023 and 1053 also open their promo through the router:
     * 1017 → 21, 1020 → 29, 1022 → 34, 1023 → 33, 1019 → 4, 1053 → 76.
     */
    fun doOnFail(item: Thread, response: ErrorResponse?) {
        mvpView?.hideKeyboard()
        if (isViewAttached) {
            if (response?.error != null && response.error?.message != null) {
                item.errorText = response.error?.message ?: context.getString(R.string.general_error)
            }
            onErrorThread(item, Thread.State.ERROR)
        }
        if (response?.error != null) {
            val code = response.error?.code
            if (code == 1017 || code == 1019 || code == 1020 || code == 1022 || code == 1023 || code == 1053) {
                mvpView?.hideKeyboard()
                val promoType = when (response.error?.code) {
                    1017 -> 21
                    1020 -> 29
                    1022 -> 34
                    1023 -> 33
                    1006, 1019 -> 4
                    1053 -> 76
                    else -> 4
                }
                router?.let {
                    promoFactory.showPromo(it, promoType, mPageView, response.error?.promo, ThreadTrialListener {})
                }
            }
        }
    }

    /**
     * Major-crush chats of the owner send through sendMajorCrush with result and promo handlers,
     * then hide the keyboard; all other chats run SendThreadWork on IO.
     */
    fun sendThread(item: Thread) {
        when {
            isMYMajorCrush() -> {
                launch(IO) {
                    threadRepository.sendMajorCrush(userId, item, SendThreadResultHandler(this@ThreadPresenter, item), SendThreadPromoHandler(this@ThreadPresenter, item))
                    withContext(Main) {
                        mvpView?.hideKeyboard()
                    }
                }
            }
            else -> {
                launch(IO) {
                    SendThreadWork(item, this@ThreadPresenter).run()
                }
            }
        }
    }

    /**
     * True for the owner's own chat request in a type 103 thread, or for a gift thread with no
     * incoming message yet.
     */
    fun isMYMajorCrush() = (isMajorCrush() && threadEntity.myMajorCrush) || isMyGiftsType()

    fun isMajorCrush() = threadEntity.threadType == 103 || isMyGiftsType()

    // A gift thread counts as "mine" while the other user hasn't replied yet
    fun isMyGiftsType(): Boolean {
        return threadEntity.threadType == 109 &&
                this.currentThreads.filterIsInstance<Thread>().firstOrNull { !it.isOut } == null
    }

    /**
     * Picks the info row text: type 109 uses the gift texts; otherwise the outgoing or incoming
     * major-crush title with the user's name, choosing the connect wording when the funnel setting
     * asks for it. Only the incoming case gets a description, and any existing info row is
     * replaced.
     */
    fun showInfoPlashka(isOut: Boolean) {
        val reactions = preferencesHelper.getFunnelSettings().reactions
        val mcConnect = reactions?.connectInsteadOfMajorCrush ?: false
        var title: String = ""
        var descr: String = ""
        when {
            threadEntity.threadType == 109 -> {
                title = context.getString(R.string.thread_gift_type_msg_title)
                descr = context.getString(R.string.thread_gift_type_msg_desc)
            }
            isOut -> {
                val name = threadUser?.name ?: ""
                title = when {
                    mcConnect -> context.getString(R.string.major_crush_thread_message_outcoming_title_connect, name)
                    else -> context.getString(R.string.major_crush_thread_message_outcoming_title, name)
                }
            }
            else -> {
                val name = threadUser?.name ?: ""
                title = when {
                    mcConnect -> context.getString(R.string.major_crush_thread_message_incoming_title_connect, name)
                    else -> context.getString(R.string.major_crush_thread_message_incoming_title, name)
                }
                descr = context.getString(R.string.major_crush_thread_message_incoming_desc)
            }
        }

        removeInfoPlashka()
        addThread(MajorCrushThread(title, descr), false)
    }

    /**
     * Does nothing until the profile has loaded; the local flag changes only after the server
     * accepts the change.
     */
    fun setExplicitFilterEnabled(enabled: Boolean) {
        val threadUser = this@ThreadPresenter.threadUser ?: return
        val userId = threadUser.id

        launch(IO) {
            val result = threadRepository.setThreadExplicitFilter(userId, enabled)
            withContext(Main) {
                if (result.isSuccess()) {
                    isExplicitThreadEnabled = enabled
                }
            }
        }
    }

    override fun onClickDeleteExplicitOutcomingMessage(messageId: Long) {
        threadAnalytics.trackEvent("click_warningExplicit_outcoming_Delete")
        deleteMessage(messageId)
    }

    /**
     * Opens the report screen for the other user when the router is a FragmentActivity. A
     * successful report removes the dialog and the card through the bus and closes the screen, but
     * only if the view is still attached.
     */
    fun reportUser() {
        val activity = router as? FragmentActivity ?: return

        val userId = threadUser?.id ?: -1L
        ReportProfileFragment.newInstance(userId, threadUser?.name
            ?: "", Complaint.ComplaintPlace.PLACE_THREAD, null) { result ->
            when {
                isViewAttached && result -> {
                    AppDelegate.bus.post(RemoveDialog(userId))
                    AppDelegate.bus.post(RemoveCenterCardEvent(userId))
                    mvpView!!.closeThreads()
                }
            }
        }.show(activity.supportFragmentManager, "Report")
    }

    override fun onClickKeepIt() {
        threadAnalytics.trackEvent("click_warningExplicit_outcoming_gotIt")
    }

    /**
     * Promo callback: a purchase or subscription sets isSuccessTrial before running onSuccess, so
     * the callback already sees the trial state. A failed purchase shows an error toast only when
     * the response carries an error.
     */
    inner class ThreadTrialListener(val onSuccess: () -> Unit) : OnTrialListenerImpl() {
        override fun onSuccessPurchase(trial: Boolean) {
            isSuccessTrial = true
            onSuccess()
        }

        override fun onSuccessSubscribe(trial: Boolean) {
            isSuccessTrial = true
            onSuccess()
        }

        override fun onFailedPurchase(errorResponse: ErrorResponse) {
            when (errorResponse?.error) {
                null -> {
                }
                else -> {
                    UiUtils.showErrorToast(
                        context,
                        ErrorResponse.getTextErrorResponse(
                            errorResponse.error?.detailMessage ?: context.getString(R.string.general_error)
                        )
                    )
                }
            }
        }
    }
}
