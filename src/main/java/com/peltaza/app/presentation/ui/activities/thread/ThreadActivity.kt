/*
 * Runs a one-to-one chat screen. It reads the partner's user id and a few flags from the launching
 * intent, hands them to an injected ThreadPresenter, and then serves as that presenter's view and
 * router: it renders the message list, online and typing status, empty states, dialogs and stacked
 * fragments when asked. Input flows the other way. The text field, send button, GIF picker, attach
 * alert and hold-to-record button call into the presenter or into one of two media recorders. The
 * message adapter keeps the list object the presenter passed to createList, so later updates only
 * send notify calls with positions. Lifecycle callbacks attach and detach the presenter, write or
 * clear the current chat id, and release players and recorders.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.SharedElementCallback
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.badoo.mobile.util.WeakHandler
import com.bumptech.glide.Glide
import com.talvonex.holdinglibrary.HoldingButtonLayout
import com.peltaza.app.R
import com.peltaza.app.gifts.ui.FullscreenGiftBinder
import com.peltaza.app.gifts.ui.state.GiftNavigation
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.keyboard.BaseKeyboardAnimator
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.common.utils.time.TimerHelper
import com.peltaza.app.data.events.LPEvents
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.GetReadStatusPromoThread
import com.peltaza.app.data.model.pojo.thread.MajorCrushThread
import com.peltaza.app.data.model.pojo.thread.MatchExpireThread
import com.peltaza.app.data.model.pojo.thread.RateMessageThread
import com.peltaza.app.data.model.pojo.thread.SupportMessageOld
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.data.model.pojo.thread.UploadAudioMessageThread
import com.peltaza.app.data.model.pojo.thread.UploadPhotoThread
import com.peltaza.app.data.model.pojo.thread.UploadVideoMessageThread
import com.peltaza.app.data.model.pojo.thread.UploadVideoThread
import com.peltaza.app.data.model.pojo.thread.getAudioAttach
import com.peltaza.app.data.model.pojo.thread.toSendGift
import com.peltaza.app.data.model.pojo.thread.Gif as ThreadGif
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.navigation.MainNavigationObserver
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.navigation.UserBanEventBus
import com.peltaza.app.navigation.helpers.NavInteractorImpl
import com.peltaza.app.navigation.navigationLiveData
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapter
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadExplicitFilterDialogFragment
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadIncomingExplicitContentWarningDialogFragment
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadOptionDialogFragment
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.AudioMessageController
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotFragment
import com.peltaza.app.presentation.ui.routing.ThreadRouter
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.presentation.ui.utils.media.video.UploadVideoHelper
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.gifts.ProfileGiftsFragment
import com.peltaza.app.profile.data.gifts.profileGiftsViewModel
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.toSimpleUser
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.photo.photoview.PhotosViewIntentResolver
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.thread.MessagesPrefs
import com.peltaza.app.thread.ThreadButtonsBinder
import com.peltaza.app.threads.recorder.MediaMessageRecorder
import com.peltaza.app.threads.recorder.audio.AudioMessageRecorder
import com.peltaza.app.threads.recorder.video.VideoMessageRecorder
import com.peltaza.app.threads.ui.adapter.ThreadUserPhotosAdapter
import com.peltaza.app.threads.ui.attach.ThreadAttachAlert
import com.peltaza.app.threads.ui.dialog.ThreadMessageOptionDialogFragment
import com.peltaza.app.threads.ui.dialog.ThreadOutcomingExplicitContentWarningDialogFragment
import com.peltaza.app.threads.ui.empty.ThreadEmptyCreator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.OnSingleClickListener
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.getString
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.permission.permissionRequestDialog
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.peltaza.app.videocall.VideoCallDeepLink
import com.peltaza.app.videocall.entity.Receiver
import com.google.gson.internal.LinkedTreeMap
import com.mad.giphy.Giphy
import com.mad.giphy.api.ImplInteractor
import com.mad.giphy.interfaces.Callback
import com.mad.giphy.model.Gif
import com.otaliastudios.cameraview.CameraView
import com.thefinestartist.finestwebview.FinestWebView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File
import java.util.LinkedList

/**
 * Serves as ThreadView for rendering callbacks, ThreadRouter for navigation, the attach alert's
 * selection listener and the keyboard animator's listener. In onCreate the presenter receives this
 * object through both setRouter and attachView.
 */
class ThreadActivity : BaseActivity(),
    ThreadView, ThreadRouter, ThreadAttachAlert.OnSelectListener,
    BaseKeyboardAnimator.KeyboardAnimatorListener {

    /**
     * Built lazily; its first use is the onCreate call right after setContentView, so the layout
     * already exists by then.
     */
    val buttonsBinder by lazy { ThreadButtonsBinder(this) }

    /**
     * Every lateinit view below is assigned in onCreate by findViewById. Reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var root: ViewGroup
    lateinit var mInput: FocusChangableEditText
    lateinit var mSend: ImageView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAvatar: CircleImageView
    lateinit var mName: TextView
    lateinit var mStatus: TextView
    lateinit var mProgressBar: ProgressBar
    lateinit var mEmptyState: FrameLayout
    lateinit var toolbar: RelativeLayout
    lateinit var vgToolbarContent: ViewGroup
    lateinit var mNoConnection: LinearLayout
    lateinit var actionVideoCall: View
    lateinit var vgPremiumBadge: ViewGroup
    lateinit var tvPremiumMatch: TextView
    lateinit var chatRecordHoldingLayoutInterceptor: View
    lateinit var chatTimerContainer: View
    lateinit var rvPhotos: RecyclerView

    /**
     * Adapter for the horizontal strip of the partner's photos; setupUserPhotos fills its items
     * and listener.
     */
    val threadUserPhotosAdapter = ThreadUserPhotosAdapter()

    val mThreadPresenter: ThreadPresenter by inject()
    val policyUrlResolver: PolicyUrlResolver by inject()

    val mainNavigationViewModel: MainNavigationViewModel by viewModel()

    val giftsViewModel: GiftsViewModel by profileGiftsViewModel()

    /**
     * Runs the delayed status restore in showTyping and the delayed start of the no-connection
     * animation.
     */
    val customHandler = WeakHandler()
    var mGiphy: Giphy? = null
    val mPermissionsDelegate = PermissionsDelegate()
    var mUser: FullProfileEntity? = null
    var mThreadAdapter: ThreadAdapter? = null
    /**
     * Time of the last "typing" event sent. The text watcher sends at most one such event per 3000
     * ms. Because it starts at creation time, keystrokes in the first three seconds send nothing.
     */
    var timeTyping: Long = System.currentTimeMillis()
    /**
     * Read from the "is_purchase_context" extra. While true, emptying the input does not re-enable
     * the record interceptor.
     */
    var isChatRequest = false
    var isRecommendedProfile = false
    var mThreadEmptyCreator: ThreadEmptyCreator? = null
    /**
     * Empty-state type received before the partner profile loaded. The threadUserLiveData observer
     * replays it once the user arrives, if there are still no messages.
     */
    var mPendingEmptyType: ThreadEmptyCreator.EmptyType? = null
    /**
     * Permission overlay added to root by showPermission. A back press removes it before it would
     * finish the activity.
     */
    var permView: View? = null
    /**
     * True while the send button is shown in place of the record button. It keeps the swap
     * animation from re-running on every keystroke of non-empty text.
     */
    var toogle: Boolean = false
    /**
     * When true, animateUserPhotosVisibility can only hide the photo strip, never show it.
     */
    var isKeyboardOpen = false

    var vgChatInput: ViewGroup? = null
    lateinit var profileView: ViewGroup
    var profileGiftsFragment: ProfileGiftsFragment? = null
    var audioMessageController: AudioMessageController? = null

    /**
     * Read from the "is_support_open" extra and passed to the thread repository through
     * setIsSupportBotCreate.
     */
    var disableMediaRecordOptions: Boolean = false

    /**
     * Length in milliseconds of every photo-strip and profile-header animation, chosen to run
     * alongside the keyboard.
     */
    val keyboardShowOrHideAnimationDuration = 220L

    /**
     * Result of the permission request made on a long press of the record button. checkMediaFile
     * refuses every file while it is false.
     */
    var isPermissionGranted = false

    /**
     * Notification banner that checkPushNotifications adds inside the toolbar;
     * hideNotificationPopup removes it again.
     */
    var notificationPopUp: LinearLayout? = null

    /**
     * The recorder currently selected, either audioMessageRecorder or videoMessageRecorder.
     * changeMediaRecord compares it to them by identity.
     */
    var mediaMessageRecorder: MediaMessageRecorder? = null

    /**
     * method animates user photos container after focus/ blur of message input field
     */
    override fun animateUserPhotosVisibility(isShow: Boolean) {
        // The strip is fully shown or hidden only while the presenter enables it and the keyboard
        // flag is clear. Showing slides it to 0 and fades profileView out, so the strip takes the
        // header's place. Hiding slides it up by its height plus 50 px; a 200 px strip ends at
        // -250, fully above its top edge. It then becomes GONE and the header fades back in.
        if (mThreadPresenter.isUserPhotosShowEnabled && !isKeyboardOpen) {
            if (isShow) {
                rvPhotos
                    .animate()
                    .translationY(0f)
                    .setDuration(keyboardShowOrHideAnimationDuration)
                    .withStartAction { rvPhotos.visibility = View.VISIBLE }
                    .start()
                profileView
                    .animate()
                    .alpha(0f)
                    .setDuration(keyboardShowOrHideAnimationDuration)
                    .start()
            } else {
                rvPhotos
                    .animate()
                    .translationY(-rvPhotos.height.toFloat() - 50)
                    .setDuration(keyboardShowOrHideAnimationDuration)
                    .setInterpolator(LinearInterpolator())
                    .withEndAction { rvPhotos.visibility = View.GONE }
                    .start()
                profileView
                    .animate()
                    .alpha(1f)
                    .setDuration(keyboardShowOrHideAnimationDuration)
                    .start()
            }
        } else {
            // In the disabled case the strip can only be hidden, and only when it is visible. It
            // moves up by exactly its height with the default interpolator, and the header is
            // restored.
            if (rvPhotos.visibility == View.VISIBLE) {
                rvPhotos
                    .animate()
                    .translationY(-rvPhotos.height.toFloat())
                    .setDuration(keyboardShowOrHideAnimationDuration)
                    .withEndAction { rvPhotos.visibility = View.GONE }
                    .start()
                profileView
                    .animate()
                    .alpha(1f)
                    .setDuration(keyboardShowOrHideAnimationDuration)
                    .start()
            }
        }
    }

    override fun onKeyboardStartAnimation() {
        // While the GIF picker is open the strip is left alone. Otherwise a focused message input
        // means the keyboard belongs to it, so the strip hides; any other keyboard change shows
        // it.
        if (mGiphy?.isShow == true) return
        if (mInput.hasFocus()) {
            animateUserPhotosVisibility(false)
        } else {
            animateUserPhotosVisibility(true)
        }
    }

    override fun onKeyboardEndAnimation() {}

    /**
     * Padding the list had before showQuestionButton added room for the button;
     * showNavigationPanel restores it.
     */
    var defaultRecyclerPadding: Rect? = null
    /**
     * Index into the photo strip, read from the photo viewer's reenter bundle and used to map the
     * shared element back.
     */
    var positionToShow = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(bundle: Bundle?) {
        // Sets the slide-in-from-right transition before super.onCreate. finish applies the
        // matching exit_to_right.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_fake_animation)
        super.onCreate(bundle)

        AnalyticsLogger.setCurrentScreen(this, "Thread")
        // The keyboard listener and the presenter's router are set before any view exists. The
        // presenter only gets its view later, in attachView.
        startKeyboardAnimation(this)
        mThreadPresenter.setRouter(this)
        setContentView(R.layout.activity_thread)

        buttonsBinder.onCreate()
        root = findViewById(R.id.root)
        mInput = findViewById(R.id.input)
        mSend = findViewById(R.id.send)
        mRecyclerView = findViewById(R.id.recyclerView)
        mProgressBar = findViewById(R.id.progressBar)
        mEmptyState = findViewById(R.id.emptyContainer)
        mNoConnection = findViewById(R.id.noConnection)
        rvPhotos = findViewById(R.id.rvPhotos)
        vgPremiumBadge = findViewById(R.id.vgPremiumBadge)
        val tvPremiumBadge: TextView = findViewById(R.id.tvPremiumBadge)
        tvPremiumMatch = findViewById(R.id.tvPremiumMatch)
        // A reversed horizontal layout, so the first photo sits at the right end and the list
        // grows leftwards.
        rvPhotos.apply {
            layoutManager = LinearLayoutManager(
                    this@ThreadActivity, LinearLayoutManager.HORIZONTAL, true
            )
            adapter = threadUserPhotosAdapter
        }


        vgChatInput =
                findViewById(R.id.vgChatInput)

        mAvatar = findViewById(R.id.toolbarAvatar)
        mName = findViewById(R.id.toolbarTitle)
        mStatus = findViewById(R.id.toolbarSubtitle)
        toolbar = findViewById(R.id.toolbar)
        vgToolbarContent = findViewById(R.id.vgToolbarContent)
        actionVideoCall =
                findViewById(R.id.threadToolbarActionVideoCall)
        actionVideoCall.setOnClickListener { mThreadPresenter.onVideoCallIconClick() }
        profileView = findViewById(R.id.profileView)
        chatTimerContainer = findViewById(R.id.chatTimerContainer)
        chatRecordHoldingLayoutInterceptor =
                findViewById(R.id.chatRecordHoldingLayoutInterceptor)
        // A second tap that arrives too fast after the first goes to missClickHandler, which shows
        // a toast instead of sending the message twice.
        mSend.setOnClickListener(OnSingleClickListener {
            sendMessage()
        }.apply {
            missClickHandler = {
                Toast.makeText(this@ThreadActivity, R.string.thread_so_fast, Toast.LENGTH_SHORT).show()
            }
        })

        profileView.apply {
            onSingleClick {
                hideKeyboard()
                mThreadPresenter.onOpenProfile()
            }
        }

        findViewById<View>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        isChatRequest = intent.getBooleanExtra("is_purchase_context", false)
        intent.getBooleanExtra("is_chat_request_as_like", false)

        isRecommendedProfile = intent.getBooleanExtra("isRecommendedProfile", false)

        // The partner id is -1 when the extra is missing. It is pushed into the presenter's live
        // data, and onDestroy sets it back to -1L.
        val userId = intent.getLongExtra("user", -1)
        mThreadPresenter.userIdLiveData.value = userId
        Timber.i("mThreadPresenter.emitUserId($userId)")
        val isBanned = intent.getBooleanExtra("isFromBannedScreen", false)
        mThreadPresenter.isFromBannedScreen = isBanned
        // A click on any view of the empty state opens the attach alert anchored at that view. The
        // creator's user starts as the presenter's current threadUser, which may still be null;
        // the observer below updates it.
        mThreadEmptyCreator = ThreadEmptyCreator(mEmptyState).apply {
            mTrackService = this@ThreadActivity.mTrackService
            mCallbackListener = object : ThreadEmptyCreator.CallbackListener {
                override fun onClick(viewId: Int) {
                    attachBtnClick(mEmptyState.findViewById(viewId))
                }
            }
            mUser = mThreadPresenter.threadUser
        }

        // The page-view context defaults to an empty string. It, the user id and the banned-screen
        // flag are set before attachView, so they are in place when the presenter attaches.
        mThreadPresenter.mPageViewContext = intent.getStringExtra("ctx") ?: ""
        mThreadPresenter.attachView(this, isChatRequest, isRecommendedProfile)
        disableMediaRecordOptions = intent.getBooleanExtra("is_support_open", false)
        mThreadPresenter.threadRepository.setIsSupportBotCreate(disableMediaRecordOptions)

        // The presenter is the adapter's listener, so message interactions go straight to it.
        mThreadAdapter = ThreadAdapter(this, mPreferencesHelper, Glide.with(this))
        mThreadAdapter!!.mListener = mThreadPresenter
        mRecyclerView.adapter = mThreadAdapter
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // stackFromEnd keeps a short conversation at the bottom, next to the input, instead of at
        // the top.
        manager.stackFromEnd = true
        mRecyclerView.layoutManager = manager
        // With the SEND IME action and a plain text input type, the keyboard's action key reaches
        // setImeActionLister below and sends the message.
        mInput.imeOptions = EditorInfo.IME_ACTION_SEND
        mInput.setRawInputType(InputType.TYPE_CLASS_TEXT)
        val recordImageView = buttonsBinder.recordImageView
        mInput.addTextChangedListener(object : TextWatcher {
            // Kept per watcher, so "userStartThread" is tracked once per activity instance: the
            // first time the text reaches two characters.
            var supportThreadStartedEventSent = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text swaps the send button back to the record button and, outside chat
                // requests, re-enables the record interceptor. The first non-empty text does the
                // reverse and disables the interceptor, so holding to record cannot start while
                // text is typed.
                if (s.isEmpty()) {
                    toogle = false
                    if (!isChatRequest) {
                        chatRecordHoldingLayoutInterceptor.isEnabled = true
                    }
                    hideWithAnim(mSend) {
                        recordImageView.visibility = View.VISIBLE
                        recordImageView.scaleX = 1f
                        recordImageView.scaleY = 1f
                    }
                } else if (!toogle) {
                    toogle = true
                    chatRecordHoldingLayoutInterceptor.isEnabled = false
                    mSend.animate().cancel()
                    recordImageView.animate().cancel()
                    hideWithAnim(recordImageView) {
                        mSend.visibility = View.VISIBLE
                        mSend.scaleX = 1f
                        mSend.scaleY = 1f
                    }
                }

                // Example: with timeTyping at 10 000, a keystroke at 12 000 (2000 ms later) sends
                // nothing. One at 13 500 (3500 ms) sends a typing event and moves timeTyping to 13
                // 500.
                if (System.currentTimeMillis() - timeTyping > 3000) {
                    mThreadPresenter.publishEvent(mThreadPresenter.getSocketDataTyping("typing"))
                    timeTyping = System.currentTimeMillis()
                }
                if (s.isNotEmpty() && s.length > 1 && !supportThreadStartedEventSent) {
                    supportThreadStartedEventSent = true
                    mTrackService.trackSupportThreadChatEvent(
                        "userStartThread",
                        mThreadPresenter.userId
                    ).enqueue(TrackingRequestCallback)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        val inputRoot = findViewById<View>(R.id.inputRoot)
        val interactor = ImplInteractor()
        val gifRoot: ViewGroup = findViewById(R.id.gifRoot)
        // The picker hides the input bar while open and restores it on close. Choosing a GIF first
        // closes the picker and its keyboard; a null GIF stops there. Otherwise a ThreadGif is
        // built from the preview's URL and size and the preview image's URL, and any of those `!!`
        // throws if that part is missing.
        mGiphy = Giphy(
            gifRoot, object :
                Callback {
                override fun onGifSelected(gif: Gif?) {
                    closeKeyBoard(mGiphy?.mInputView)
                    mGiphy?.hide()
                    if (gif == null) return
                    mThreadPresenter.launch { mThreadPresenter.sendGifMessage(ThreadGif().also {
                        it.id = gif.id
                        it.gif = gif.image!!.preview!!.url
                        it.height = gif.image!!.preview!!.height
                        it.width = gif.image!!.preview!!.width
                        it.img = gif.image!!.previewImg!!.url
                    }) }
                }

                // Focus in the GIF search field hides the photo strip. Losing focus shows the
                // strip again and closes the picker along with its keyboard.
                override fun onInputFocus(visible: Boolean) {
                    if (visible) {
                        animateUserPhotosVisibility(false)
                    } else {
                        animateUserPhotosVisibility(true)
                        closeKeyBoard(mGiphy?.mInputView)
                        mGiphy?.hide()
                    }
                }
                override fun onOpen() {
                    inputRoot.gone()
                }

                override fun onClose() {
                    closeKeyBoard(mGiphy?.mInputView)
                    inputRoot.visible()
                }
            }, interactor
        )
        mThreadPresenter.getApi()

        mPermissionsDelegate.init(this)

        // The timer writes the recording time into cameraTime. checkMediaFile reads its elapsed
        // time to enforce the minimum length.
        timer = TimerHelper(findViewById<TextView>(R.id.cameraTime))

        // Must run after the timer and buttonsBinder exist, since it uses both the record button
        // and the recorders.
        configurateRecordHoldingLayout()

        // Clears pending chat notifications from this partner. activeNotifications needs API 23. A
        // notification matches when its id, widened to Long, equals the partner's user id and its
        // category is "msg", ignoring case. Any exception is logged and the screen continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val notificationManagerCompat =
                    mThreadPresenter.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                for (notification in notificationManagerCompat.activeNotifications) {
                    if (notification.id.toLong() == mThreadPresenter.userId &&
                        "msg".equals(notification.notification.category, ignoreCase = true)
                    ) {
                        notificationManagerCompat.cancel(notification.id)
                    }
                }
            } catch (e: Exception) {
                AnalyticsLogger.logException(e)
            }
        }

        // Back or Enter in the message field hides the keyboard and clears focus through
        // defocusInput.
        mInput.setMKeyDetector(object : FocusChangableEditText.KeyDetector {
            override fun onKeyDetected(key: Int) {
                if (key == KeyEvent.KEYCODE_BACK || key == KeyEvent.KEYCODE_ENTER) {
                    defocusInput()
                }
            }
        })

        // Focus on the message field marks the GIF picker as not shown, so
        // onKeyboardStartAnimation stops skipping strip updates.
        mInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mGiphy?.isShow = false
            }
        }
        mInput.setImeActionLister(object : FocusChangableEditText.OnImeActionListener {
            override fun onAction(actionId: Int) {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEND -> {
                        sendMessage()
                    }
                }
            }
        })

        // A single tap anywhere in the list drops input focus and the keyboard. The interceptor
        // returns false, so scrolling and item clicks still work as usual.
        val gestureDetector =  GestureDetectorCompat(this, object: GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                defocusInput()
                return false
            }
        })
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        // Back is handled in this order: pop a stacked fragment, otherwise close the GIF picker,
        // otherwise remove the permission overlay. Only when none of those apply does it post the
        // draft text to the presenter and finish.
        onBackPressedDispatcher.addCallback(this) {
            if (supportFragmentManager.backStackEntryCount != 0) {
                clearStackFragment()
            } else {
                if (mGiphy?.isShow == true) {
                    mGiphy?.hide()
                } else {
                     if (permView != null) {
                        root.removeView(permView)
                        permView = null
                    } else {
                         mThreadPresenter.postBackEvent(mInput.text?.toString())
                         finish()
                     }
                }
            }
        }

        // Routes app-wide navigation events for this screen; finish removes this observer.
        mainNavigationViewModel.navigationLiveEvent.observe(this,
            MainNavigationObserver(
                this,
                this,
                NavInteractorImpl(mainNavigationViewModel),
                policyUrlResolver
            )
        )
        UserBanEventBus.observeServerEvents(this)

        // Opening the gift or bundle pages hides the action bar; any other gift navigation state
        // shows it.
        giftsViewModel.navState.observe(this) {
            when (it) {
                GiftNavigation.OpenGifts -> supportActionBar?.hide()
                GiftNavigation.OpenBundles -> supportActionBar?.hide()
                else -> supportActionBar?.show()
            }
        }
        // The empty observer makes the LiveData active while the activity is started; the values
        // are not used here.
        giftsViewModel.allGifts.observe(this) { }

        // A received gift is shown full screen with sound.
        giftsViewModel.receivedGift.observe(this) { gift ->
            FullscreenGiftBinder.showFullScreenGift(this, gift, playSound = true)
        }
        mThreadPresenter.ownerProfileLiveData.observe(this) { }
        // Each profile update refreshes mUser and the empty-state creator. While the user is
        // non-null it also sets name and avatar and builds the gifts sheet once. It replays a
        // pending empty state if the list is still empty.
        mThreadPresenter.threadUserLiveData.observe(this) { user ->
            mUser = user
            mThreadEmptyCreator?.mUser = user
            if (user != null) {
                mName.text = user.name
                if (profileGiftsFragment == null) profileGiftsFragment = ProfileGiftsFragment.newInstance(user.toSimpleUser(), StreamGiftSource.THREAD)
                Glide.with(this).load(user.avatarUrl).into(mAvatar)
                if (mThreadPresenter.currentThreads.isEmpty()) mPendingEmptyType?.let { emptyList(it) }
                // A major crush's note made before the profile came has no name: made anew with it.
                if (mThreadPresenter.currentThreads.any { it is MajorCrushThread }) mThreadPresenter.showInfoPlashka(mThreadPresenter.threadEntity.myMajorCrush)
            }
        }

        val more = findViewById<View>(R.id.more)
        // invisible, not gone, so the toolbar keeps its layout when the options button is hidden.
        lifecycleScope.launch {
            if (mThreadPresenter.featureAbilityChecker.shouldHideOptions(mThreadPresenter.userId)) {
                more.invisible()
            }
        }
        more.setOnClickListener { mThreadPresenter.launch { mThreadPresenter.toolbarMoreClick() } }
    }

    /**
     * popBackStack throws IllegalStateException once the state is saved; the exception is logged
     * instead of crashing.
     */
    override fun clearStackFragment() {
        try {
            supportFragmentManager.popBackStack()
        } catch (e: IllegalStateException) {
            AnalyticsLogger.logException(e)
        }
    }

    /**
     * Pops the named entry and every entry above it, synchronously. An IllegalStateException after
     * the state is saved is logged.
     */
    override fun clearStackByName(name: String?) {
        try {
            supportFragmentManager.popBackStackImmediate(
                name, FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        } catch (e: IllegalStateException) {
            AnalyticsLogger.logException(e)
        }
    }

    /**
     * The controller is created once, on first request. Its callback looks for the first message
     * whose audio attachment equals the audio being played and scrolls there. A missing adapter or
     * an index of -1 skips the scroll, and scroll failures are swallowed.
     */
    override fun getAudioContoller(): AudioMessageController {
        if (audioMessageController == null) {
            val view: View = findViewById(R.id.audioMessageControlPanel)
            audioMessageController = AudioMessageController(view) { audio: AudioMessage ->
                // scroll to the message whose audio is being played
                val index = mThreadAdapter?.mThreads?.indexOfFirst {
                    (it as? BaseThread)?.getAudioAttach() == audio
                }
                if (index != null && index != -1) {
                    runCatching {
                        mRecyclerView.smoothScrollToPosition(index)
                    }
                }
            }
        }
        return audioMessageController!!
    }

    /**
     * Both recorders are lazy. configurateRecordHoldingLayout touches both during onCreate: one
     * when it assigns it, the other in changeMediaRecord's identity comparison.
     */
    val audioMessageRecorder by lazy {
        AudioMessageRecorder(AudioCaptureListener(this))
    }

    val videoMessageRecorder by lazy {
        // The video recorder needs the camera view, its holder and the curtain from the layout, so
        // it can only be built after setContentView.
        val screen: View = findViewById(R.id.cameraHolder)
        val curtain: View = findViewById(R.id.cameraCurtain)
        val camera: CameraView = findViewById(R.id.camera)
        VideoMessageRecorder(camera, screen, curtain, VideoMessageRecorderListener(this))
    }

    lateinit var timer: TimerHelper
    /**
     * Set when a recording is too small or too short; checkMediaFile then deletes the file. It is
     * not reset in checkMediaFile.
     */
    var userCancelledRecording = false

    /**
     * Returns true when the recorded file may be sent, otherwise deletes it.
     */
    fun checkMediaFile(file: File?): Boolean {
        val recorder = mediaMessageRecorder
        // Returns false without touching the file when no recorder is chosen, permission is
        // missing or there is no file. A file under 100 bytes counts as cancelled without a
        // message. A longer file is checked against the recorder's minimum length. Example:
        // minimum 1000 ms and a timer at 600 ms shows the "too short" toast with "1 second",
        // deletes the file and returns false. On every path past the first check the timer stops
        // and its container hides.
        if (recorder == null || !isPermissionGranted || file == null) return false
        if (file.length() < 100L) {
            userCancelledRecording = true
        } else {
            val minimalRecordTime = recorder.minimalRecordTime
            if (!userCancelledRecording && timer.updatedTime < minimalRecordTime) {
                userCancelledRecording = true
                val title = getString(recorder.type.titleRes)
                val message = getString(R.string.thread_media_record_time_error, title.capitalize())
                val seconds = minimalRecordTime / 1000
                val quantityString = resources.getQuantityString(R.plurals.seconds, seconds, seconds)
                Toast.makeText(mContext, "$message $quantityString", Toast.LENGTH_SHORT).show()
            }
        }
        if (userCancelledRecording) {
            file.delete()
        }
        chatTimerContainer.gone()
        timer.stop()
        return !userCancelledRecording
    }

    fun configurateRecordHoldingLayout() {
        val recordImageView = buttonsBinder.recordImageView
        val defaultType = MediaMessageRecorder.TYPE.AUDIO
        val locationOfRecordButton = IntArray(2)
        val recordButtonRect = Rect()
        recordImageView.getLocationInWindow(locationOfRecordButton)
        val cancelTextView: View = findViewById(R.id.slide_to_cancel)
        val transitionLayout = findViewById<HoldingButtonLayout>(R.id.chatRecordHoldingLayout)
        transitionLayout.setHoldingView(recordImageView)
        // -1 means the user never chose. Video is then the default, except for Chinese locale,
        // which starts with audio. A stored ordinal picks that enum value, and an out-of-range
        // ordinal is caught by runCatching and leaves video.
        val savedType = MessagesPrefs.sharedPreferences.getInt("choosed_media_recorder", -1)
        var mediaMessageRecorderType = MediaMessageRecorder.TYPE.VIDEO
        runCatching {
            if (savedType == -1) {
                if (MessagesPrefs.localeHelper.isChineseLang()) mediaMessageRecorderType = defaultType
            } else {
                mediaMessageRecorderType = MediaMessageRecorder.TYPE.values()[savedType]
            }
        }
        // changeMediaRecord switches the recorder, so the opposite one is set first
        mediaMessageRecorder = if (mediaMessageRecorderType == defaultType) videoMessageRecorder else audioMessageRecorder

        // isUserInit false sets the icon without animation. It still writes the resulting choice
        // back to preferences.
        changeMediaRecord(recordImageView, false)

        // Each tap shows the tooltip for 2000 ms. Removing the pending hide first restarts the
        // delay, so repeated taps keep it visible.
        val tooltip = findViewById<TextView>(R.id.threadMediaRecordTooltip)
        val hideTooltip = Runnable { tooltip.gone() }

        val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                changeMediaRecord(recordImageView, true)
                tooltip.visible()
                tooltip.removeCallbacks(hideTooltip)
                tooltip.postDelayed(hideTooltip, 2000L)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                // A long press requests permissions with code 24 and enables the holding button
                // only if they are already granted. Code 24 is handled again in
                // onRequestPermissionsResult.
                isPermissionGranted = mPermissionsDelegate.requestPermissions(24) {}
                transitionLayout.setButtonEnabled(isPermissionGranted)
            }
        }
        val recorderGestureDetector = GestureDetector(this, gestureListener)

        // Until a long press enables the holding button, every event goes to the gesture detector
        // first: a tap switches the recorder and a long press asks for permission; a short hold of
        // the enabled button is no tap. The button's window rect is recomputed on each event, as
        // the input bar can move. Of the DOWN events, only those inside the button reach the
        // holding layout; later MOVE/UP events always reach it, so a drag that started on the
        // button is tracked to the end. Returning true consumes the whole stream.
        chatRecordHoldingLayoutInterceptor.setOnTouchListener { _, event ->
            if (!transitionLayout.isButtonEnabled) recorderGestureDetector.onTouchEvent(event)
            recordImageView.getLocationInWindow(locationOfRecordButton)
            recordButtonRect.set(
                locationOfRecordButton[0],
                locationOfRecordButton[1],
                locationOfRecordButton[0] + recordImageView.width,
                locationOfRecordButton[1] + recordImageView.height
            )
            if (event.action != MotionEvent.ACTION_DOWN ||
                recordButtonRect.contains(event.rawX.toInt(), event.rawY.toInt())
            ) {
                transitionLayout.onTouchEvent(event)
            }
            true
        }

        // The button starts disabled, so the first touches always go through the gesture detector:
        // a tap switches recorder and a long press asks for permission.
        transitionLayout.setButtonEnabled(false)
        transitionLayout.addListener(RecordHoldingLayoutListener(this, cancelTextView, transitionLayout))
    }

    fun attachBtnClick(view: View) {
        // The alert is anchored 24 dp to the right of the view's on-screen position and opens
        // without the keyboard.
        val dialog = ThreadAttachAlert()
        dialog.mOnSelectListener = this
        val locationOfRecordButton = IntArray(2)
        view.getLocationOnScreen(locationOfRecordButton)
        val point = Point(locationOfRecordButton[0] +
                UiUtils.pxFromDp(this, 24f),
            locationOfRecordButton[1]
        )
        dialog.mAnchor = point
        dialog.mIsOpenKeyboard = false
        dialog.show(supportFragmentManager, "ThreadAttachAlert")
    }

    /**
     * The photo helper receives every result. For video, request 212 with RESULT_OK uploads the
     * file at the "path" extra, and a cancelled result resets the upload flag and tells the
     * handler. Each helper's failures are logged separately, so one throwing does not stop the
     * other. Request 100 then triggers a back press.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        closeKeyboard()
        try {
            if (mThreadPresenter.uploadPhotoHelper != null) {
                mThreadPresenter.uploadPhotoHelper!!.onActivityResult(requestCode, resultCode, data)
            }
        } catch (ex: Throwable) {
            AnalyticsLogger.logException(ex)
        }
        try {
            if (mThreadPresenter.uploadVideoHelper != null && resultCode == RESULT_OK) {
                if (requestCode == 212) {
                    mThreadPresenter.uploadVideoHelper!!.addVideoToUpload(File(data!!.getStringExtra("path")),
                        UploadVideoHelper.UploadSourceType.VIDEO)
                }
            } else  if (mThreadPresenter.uploadVideoHelper != null && resultCode == RESULT_CANCELED) {
                mThreadPresenter.uploadVideoHelper!!.isUploading = false
                mThreadPresenter.uploadVideoHelper!!.mVideoHandler?.onVideoCanceled()
            }
        } catch (ex: Throwable) {
            AnalyticsLogger.logException(ex)
        }
        if(requestCode == 100) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // super runs the dispatcher callback registered in onCreate before the click is tracked.
        super.onBackPressed()
        mTrackService.trackEventAndCtx("click_system_back", "Thread")
    }

    override fun finish() {
        // Removes the navigation observers before finishing, so no navigation event is handled by
        // a finishing screen. The exit animation mirrors the one set in onCreate.
        mainNavigationViewModel.navigationLiveEvent.removeObservers(this)
        super.finish()
        overridePendingTransition(R.anim.enter_fake_animation, R.anim.exit_to_right)
    }

    fun openGif(view: View) {
        mThreadPresenter.openGif()
    }

    fun openAutobot(view: View) {
        val presenter = mThreadPresenter
        // Does nothing unless the presenter has a view attached; otherwise it stops audio
        // playback, tracks the click and opens the autobot with the presenter's question title.
        if (presenter.isViewAttached) {
            presenter.stopAudioPlayer()
            presenter.trackService.trackEvent("click_support_ask_question")
                .enqueue(TrackingRequestCallback)
            presenter.router.showAutoBot(presenter.questionTitle)
        }
    }

    /**
     * Switches between the audio and the video recorder and remembers the choice.
     */
    fun changeMediaRecord(recordImageView: ImageView, isUserInit: Boolean) {
        // Switches to audio whenever the current recorder is not the audio one, a null recorder
        // included. The icon shows the mode being switched to. A user-initiated switch shrinks the
        // button, swaps the icon and grows it back over 75 ms. The enum ordinal is what gets
        // stored, so the order of TYPE values decides how saved choices are read back.
        val switchToAudio = mediaMessageRecorder != audioMessageRecorder

        val imageID = if (switchToAudio) {
            R.drawable.ic_voice_message_send
        } else {
            R.drawable.ic_video_send
        }

        if (isUserInit) {
            hideWithAnim(recordImageView) {
                recordImageView.setImageResource(imageID)
                showWithAnim(recordImageView, 75L)
            }
        } else {
            recordImageView.setImageResource(imageID)
        }

        mediaMessageRecorder = if (switchToAudio) {
            audioMessageRecorder
        } else {
            videoMessageRecorder
        }

        MessagesPrefs.sharedPreferences.edit()
            .putInt("choosed_media_recorder", mediaMessageRecorder!!.type.ordinal)
            .apply()
    }

    /**
     * Shrinks the view to scale 0 on both axes over 75 ms by default, then calls onEnd. Visibility
     * is not changed here; the callers' onEnd blocks do that.
     */
    fun hideWithAnim(view: View, duration: Long = 75L, onEnd: (() -> Unit)? = null) {
        val animX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0f)
        val animY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f)
        AnimatorSet().apply {
            playTogether(animX, animY)
            setDuration(duration)
            addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    override fun onStart() {
        super.onStart()
        // Marks this chat as the current one again and posts a Connect event on the app bus.
        mThreadPresenter.setLastChatId()
        AppDelegate.bus.post(LPEvents.Connect())
    }

    /**
     * The adapter keeps the list object it is given, so the presenter's later changes show up
     * through the notify calls in updateList, addObjectThread and the other item methods. The list
     * jumps to its last item. unreadPos -1 means no unread marker; otherwise it smooth-scrolls
     * there, unless a layout pass is running.
     */
    override fun createList(threads: LinkedList<in BaseThread>, unreadPos: Int) {
        Timber.d("createList() called with: threads = $threads, unreadPos = $unreadPos")
        if (threads.isNotEmpty()) {
            mThreadEmptyCreator?.removeEmptyView()
        }
        mThreadAdapter!!.mThreads = threads
        mThreadAdapter!!.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(mRecyclerView.adapter!!.itemCount - 1)
        mProgressBar.gone()
        val layoutManager = mRecyclerView.layoutManager
        // Scrolling near the top requests the next page (ThreadListScrollListener); updateList
        // then inserts it at position 0.
        mRecyclerView.addOnScrollListener(ThreadListScrollListener(this, layoutManager!!))
        if (unreadPos != -1 && !mRecyclerView.isComputingLayout) {
            mRecyclerView.smoothScrollToPosition(unreadPos)
        }
    }

    override fun camera() {
        with (mThreadPresenter) {
            // Sets the upload source to the camera before starting. If threadUploadPhotoHandler is
            // null, the `!!` throws.
            threadUploadPhotoHandler?.source = TakePhotoHelper.UploadSource.CAM
            uploadPhotoHelper?.uploadPhoto(threadUploadPhotoHandler!!)
        }
    }

    override fun gallery() {
        with (mThreadPresenter) {
            // Uses multi-select gallery as the source and then hides the keyboard that the picker
            // would otherwise leave open.
            threadUploadPhotoHandler!!.source = TakePhotoHelper.UploadSource.GALLERY_MULTIPLE
            uploadPhotoHelper?.uploadPhoto(threadUploadPhotoHandler!!)
        }
        hideKeyboard()
    }

    override fun videoCamera() {
        mThreadPresenter.uploadVideo()
    }

    override fun gif() {
        openGifSearch()
    }

    override fun recent(uri: Uri) {
        mThreadPresenter.also {
            // The URI is stored on the shared UploadSource.URI value itself before the upload
            // starts.
            val source = TakePhotoHelper.UploadSource.URI
            source.uri = uri
            it.threadUploadPhotoHandler?.source = source
            it.uploadPhotoHelper?.uploadPhoto(it.threadUploadPhotoHandler!!)
        }
    }

    override fun emptyList(type: ThreadEmptyCreator.EmptyType?) {
        mProgressBar.gone()
        mEmptyState.visible()
        val creator = mThreadEmptyCreator
        // The empty state is built only once, while the container is still empty. Before the user
        // has loaded, the type is kept and the state is built when the user comes. type!! throws
        // when the type is null.
        mPendingEmptyType = type.takeIf { creator?.mUser == null }
        if (creator == null || creator.mContainer.childCount > 0 || creator.mUser == null) return
        val context = creator.mContainer.context
        // Ordinal 2 adds the default mutual state. Ordinal 3 shows the "no mutual" text. Ordinals
        // 1 and 4 show the partner's about text with avatar, or, when the about text is empty and
        // the users matched, the default mutual state. Any other ordinal adds nothing.
        when (type!!.ordinal) {
            2 -> creator.addMutualDefaultEmptyState()
            3 -> {
                val view = TextView(context)
                val name = creator.mUser!!.name
                if (name.isNotEmpty()) {
                    // The bold span covers the last name.length characters, so it lands on the
                    // name only when the string ends with it. For the name "Ann" in a 20-character
                    // text, characters 17 to 20 are bold.
                    val builder = SpannableStringBuilder(context.getString(R.string.thread_empty_no_mutual, name))
                    builder.setSpan(
                        StyleSpan(Typeface.BOLD),
                        builder.length - name.length,
                        builder.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    view.text = builder
                    view.textSize = 17f
                    view.setTextColor(Color.parseColor("#727272"))
                    view.typeface = Typeface.DEFAULT
                    view.gravity = Gravity.CENTER
                } else {
                    view.setText(R.string.thread_empty_no_mutual_default)
                }
                creator.addViewToContainer(view)
            }
            1, 4 -> {
                val user = creator.mUser
                if (user != null && user.about.isNotEmpty()) {
                    val view = View.inflate(context, R.layout.view_empty_thread_mutual_about, null)
                    val avatar = view.findViewById<CircleImageView>(R.id.circleImageView)
                    if (creator.hasAvatar()) {
                        Glide.with(view).load(user.avatarUrl).into(avatar)
                    } else {
                        avatar.setImageResource(R.drawable.ic_empty_photo)
                    }
                    avatar.setOnClickListener { creator.mCallbackListener?.onClick(it.id) }
                    view.findViewById<TextView>(R.id.textAboutMe).text = user.about
                    // Tracks that the about block was shown; mTrackService is set in onCreate
                    // before any empty state is built.
                    creator.mTrackService!!.trackEvent("show_thread_userInfo_about", true, null)
                        .enqueue(TrackingRequestCallback)
                    creator.addViewToContainer(view)
                } else if (creator.mUser!!.matched) {
                    creator.addMutualDefaultEmptyState()
                }
            }
        }
    }

    override fun showTyping() {
        // Shows "typing" and restores the real status after 2000 ms from mUser. Each call posts
        // its own restore.
        mStatus.setTextColor(ContextCompat.getColor(this, R.color.typing))
        mStatus.setText(R.string.thread_typing)

        customHandler.postDelayed(
            {
                mUser?.let { updateStatus(it.online, it.lastTsOnline) }
            }, 2000
        )
    }

    override fun pauseAllVideos() {
        // Mutes every video player in the adapter and switches its sound icon to off.
        mThreadAdapter!!.videoObjs.forEach { obj ->
            obj.simpleExoPlayer?.volume = 0f
            obj.audio.setImageResource(R.drawable.ic_volume_off_white_24px)
        }
    }

    override fun updateStatus(online: Boolean, lastTsStatus: Long) {
        // Keeps the new online flag in mUser, so later status restores use it. Online shows the
        // status text; offline clears it and removes it from the layout.
        if (mUser != null) mUser = mUser?.copy(online = online)
        if (online) {
            mStatus.visible()
            mStatus.setTextColor(ContextCompat.getColor(this, R.color.online))
            mStatus.setText(R.string.thread_online)
        } else {
            mStatus.setTextColor(ContextCompat.getColor(this, R.color.emptyText))
            mStatus.text = null
            mStatus.gone()
        }
    }

    override fun updateList(objList: Collection<BaseThread>) {
        // The list was already extended in place by the presenter. This only reports the new items
        // at the top. Example: 20 older messages become positions 0 to 19, and the rest move down
        // by 20.
        mThreadAdapter!!.notifyItemRangeInserted(0, objList.size)
    }

    override fun addObjectThread(item: BaseThread, pos: Int) {
        // Any empty state is removed once a message arrives. A failing insert notification is
        // logged with the item and position. Only the listed message types scroll the list to the
        // new item.
        mThreadEmptyCreator?.removeEmptyView()
        runCatching { mThreadAdapter!!.notifyItemInserted(pos) }
            .onFailure {
                AnalyticsLogger.log("addObjectThread: $item and $pos")
                AnalyticsLogger.logException(it)
            }

        if (item is Thread || item is UploadPhotoThread || item is UploadVideoMessageThread ||
            item is UploadVideoThread || item is RateMessageThread || item is MatchExpireThread ||
            item is UploadAudioMessageThread || item is GetReadStatusPromoThread
        ) {
            mRecyclerView.scrollToPosition(pos)
        }
    }

    override fun updateObjectThread(item: BaseThread, pos: Int) {
        mThreadAdapter?.notifyItemChanged(pos)
    }

    override fun removeObjectThread(pos: Int) {
        mThreadAdapter?.notifyItemRemoved(pos)
    }

    override fun restoreDraft(text: String) = mInput.setText(text)

    fun closeKeyboard() {
        // Does nothing when no view has focus, because hiding the keyboard needs a focused window
        // token.
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun closeThreads() {
        closeKeyboard()
        // Reads the same input field as mInput, posts its text to the presenter as a draft, and
        // closes.
        val draft = findViewById<EditText>(R.id.input).text.toString()
        mThreadPresenter.postBackEvent(draft)
        finish()
    }

    override fun disableActionButtons() {
        val binder = buttonsBinder
        binder.attach.isEnabled = false
        binder.recordImageView.isEnabled = false
        // Resource 0 clears the GIF icon; enableNavigationPanel sets it back.
        binder.ivShowGifKeyboard.setImageResource(0)
        binder.ivShowGifKeyboard.isEnabled = false
    }

    override fun hideKeyboard() {
        closeKeyboard()
        mInput.clearFocus()
    }

    /**
     * Type 2 is camera, 3 is storage and anything else is microphone; the type selects the event
     * names. An existing overlay is removed before the new one is added. The overlay's settings
     * action opens this app's details screen when an activity can handle it, then removes the
     * overlay.
     */
    override fun showPermission(permission: Int) {
        val parent = root
        if (permView != null) parent.removeView(permView)
        var perm = "microphone"
        when (permission) {
            2 -> perm = "camera"
            3 -> perm = "storage"
        }
        mTrackService.trackEvent("pageview_${perm}_permission_prompt").enqueue(TrackingRequestCallback)
        permView = permissionRequestDialog(parent, permission) {
            mTrackService.trackEvent("click_${perm}_permission_prompt_settings").enqueue(TrackingRequestCallback)
            val context = parent.context
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", context.packageName, null)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
            parent.removeView(permView)
            permView = null
        }
    }

    override fun stackFragment(fragment: Fragment, animated: Boolean) {
        // Uses the fragment's full class name as tag and back-stack name.
        stackFragment(fragment.javaClass.name, fragment, animated)
    }

    override fun stackFragment(name: String?, fragment: Fragment) {
        stackFragment(name, fragment, false)
    }

    override fun stackFragment(fragment: Fragment) {
        // Uses the simple class name, without animations.
        stackFragment(fragment.javaClass.simpleName, fragment, false)
    }

    override fun stackFragmentWithCustomAnimation(fragment: Fragment, animation: CustomFragmentAnimation) {
        // Adds over threadFragmentContainer with the given animations, tagged with the simple
        // class name but recorded on the back stack under the full name. commitAllowingStateLoss
        // lets it commit after the state is saved, at the cost of losing it if the activity is
        // then recreated.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            animation.enter,
            animation.exit,
            animation.popEnter,
            animation.popExit
        )
        transaction.add(R.id.threadFragmentContainer, fragment, fragment.javaClass.simpleName)
        transaction.addToBackStack(fragment.javaClass.name)
        transaction.commitAllowingStateLoss()
    }

    override fun showPopup(dialogFragment: DialogFragment) {
        // Skips showing once the fragment manager is destroyed, where show would throw.
        if (!supportFragmentManager.isDestroyed) {
            dialogFragment.show(supportFragmentManager, dialogFragment.javaClass.simpleName)
        }
    }

    override fun setupUserPhotos(photos: ArrayList<ThreadUserPhotosAdapter.Item>, callback: ThreadUserPhotosAdapter.Listener) {
        // Replaces the strip's items and redraws all of them; the click listener is swapped at the
        // same time.
        with (threadUserPhotosAdapter) {
            items = photos
            notifyDataSetChanged()
            listener = callback
        }
    }

    override fun showMessageOptionDialog(
        isCopyTextAvailable: Boolean,
        isReportAvailable: Boolean,
        listener: ThreadMessageOptionDialogFragment.Listener,
    ) {
        // The two flags travel in the fragment arguments, so the dialog still has them after it is
        // recreated. The listener is only a field and is not kept across recreation.
        ThreadMessageOptionDialogFragment().apply {
            val bundle = Bundle().apply {
                putBoolean(
                    "ARG_IS_REPORT",
                    isReportAvailable
                )
                putBoolean(
                    "ARG_TAG_IS_COPY_TEXT_AVAILABLE",
                    isCopyTextAvailable
                )
            }
            arguments = bundle
        }.apply {
            this.listener = listener
        }.show(supportFragmentManager, "ThreadMessageOptionDialogFragment")
    }

    override fun openSupportMessage(message: SupportMessageOld) {
        // A missing link is only logged. A "secondary" action opens the link in an in-app web view
        // with JavaScript and zoom. Any other action is sent as a deep link through the navigation
        // view model.
        val link = message.action?.link
        if (link != null) {
            if ("secondary" == message.action!!.type) {

                FinestWebView.Builder(this)
                    .webViewJavaScriptEnabled(true)
                    .webViewBuiltInZoomControls(true)
                    .webViewDisplayZoomControls(true)
                    .show(link)
            } else {
                var deepLink = Uri.parse(link)

                // Gson parses untyped objects into LinkedTreeMap. Such data is re-serialized to
                // JSON and added to the query as "data=<json>&deepLinkType=CHAT_BOT".
                if (message.action!!.data is LinkedTreeMap<*, *>) {
                    val json = GsonProvider.gson.toJsonTree(message.action!!.data).asJsonObject.toString()
                    // Example: a link with no query gets "?data=<json>&deepLinkType=CHAT_BOT"; a
                    // link that already has a query gets the same text after "&".
                    val separator = if (deepLink.query != null) "&" else "?"
                    deepLink = Uri.parse("$link${separator}data=$json&deepLinkType=CHAT_BOT")
                }

                val intent = Intent("com.peltaza.app.DeepLink", deepLink)
                mainNavigationViewModel.handleIncomingIntent(intent)
            }
        } else {
            AnalyticsLogger.logException(Exception("Message link is empty = $message"))
        }
    }

    override fun openPhoto(
        photos: List<PhotoViewItem.SimpleImage>, positionToShow: Int, avatar: View?
    ) {
        // Request code 2550 is the one that onActivityReenter reads when the photo viewer returns.
        // A missing user passes -1 as the id. The coroutine is needed because shouldHideOptions is
        // a suspend check.
        lifecycleScope.launch {
            PhotosViewIntentResolver.openPhotoView(
                this@ThreadActivity,
                mUser?.id ?: -1L,
                avatar,
                photos,
                mThreadPresenter.featureAbilityChecker.shouldHideOptions(mThreadPresenter.userId),
                positionToShow,
                2550,
                PhotosViewActivity.Destionation.THREAD
            )
        }
    }

    override fun showExplicitFilterSettingsDialog(
        userName: String?,
        clickOnPositive: Runnable,
        clickOnNegative: Runnable,
    ) {
        // Failures while building or showing the dialog, such as after the state is saved, are
        // logged instead of thrown.
        runCatching {
            ThreadExplicitFilterDialogFragment(userName.orEmpty()).apply {
                this.clickOnPositive = {
                    clickOnPositive.run()
                }
                this.clickOnNegative = {
                    clickOnNegative.run()
                }
            }.show(supportFragmentManager, "ThreadExplicitFilterDialogFragment")
        }.onFailure { AnalyticsLogger.logException(it) }
    }

    override fun showIncomingExplicitContentWarningDialog(
        messageTs: Long,
        listener: ThreadIncomingExplicitContentWarningDialogFragment.Listener,
    ) {
        runCatching {
            // The message timestamp travels in the arguments; the listener is only set as a field.
            ThreadIncomingExplicitContentWarningDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("ARG_TAG_MESSAGE_TS", messageTs)
                }
                this.listener = listener
            }.show(
                supportFragmentManager,
                "ThreadIncomingExplicitContentWarningDialogFragment"
            )
        }.onFailure { AnalyticsLogger.logException(it) }
    }

    override fun showOutcomingExplicitContentWarningDialog(
        messageTs: Long,
        listener: ThreadOutcomingExplicitContentWarningDialogFragment.Listener,
    ) {
        runCatching {
            ThreadOutcomingExplicitContentWarningDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("ARG_TAG_MESSAGE_TS", messageTs)
                }
                this.listener = listener
            }.showNow(
                supportFragmentManager,
                "ThreadOutcomingExplicitContentWarningDialogFragment"
            )
        }.onFailure { AnalyticsLogger.logException(it) }
    }

    fun sendMessage() {
        // Empty input sends nothing and is logged. Otherwise the text is read before the field is
        // cleared, so the coroutine sends the captured string. Clearing then runs the text
        // watcher, which brings back the record button.
        val inputMessage = mInput.getString()
        if (inputMessage.isEmpty()) {
            AnalyticsLogger.logException(Throwable("InputMessage isEmpty: inputMessage == $inputMessage"))
        } else {
            mThreadPresenter.launch { mThreadPresenter.sendTextMessage(inputMessage) }
            mInput.text?.clear()
        }
    }

    /**
     * Does nothing when the factory gives no screen data. If an upgrade congratulation fragment is
     * already shown and the new data is an upgrade, the existing fragment receives it. Otherwise a
     * new screen is shown.
     */
    fun showCongratulation(sku: String?, result: BillingResult?) {
        val fragmentManager = supportFragmentManager
        val showNewCongratulation = ShowCongratulationAction(this)
        val congratulationScreenData =
            CongratulationFactory.getCongratulationScreenData(result, sku, null) ?: return
        val fragment = fragmentManager.fragments
            .filterIsInstance<CongratulationUpgradeFragment>()
            .firstOrNull()
        val congratulation = congratulationScreenData.congratulation
        if (fragment != null && congratulation is PurchaseCongratulation.CongratulationUpgrade) {
            fragment.congratulationLiveData.postValue(congratulation)
        } else {
            showNewCongratulation(congratulationScreenData)
        }
    }

    override fun buyPurchase(type: Int, userId: Long, sku: String, listener: IBillingListener) {
        // Delegates every callback to the caller's listener and adds the congratulation after a
        // successful purchase. The buyer id passed on is the owner id from OwnerPrefs, -1 when
        // absent, not the userId argument.
        val l = object : IBillingListener by listener {
            override fun onSuccess(result: BillingResult?) {
                listener.onSuccess(result)
                showCongratulation(sku, result)
            }
        }
        mIabWrapper.buyPurchase(type, OwnerPrefs.sharedPreferences.getLong("ownerId", -1L), sku, l)
    }

    override fun buySubscribe(type: Int, userId: Long, sku: String, listener: IBillingListener) {
        // Same wrapping as buyPurchase, for a new subscription.
        val l = object : IBillingListener by listener {
            override fun onSuccess(result: BillingResult?) {
                listener.onSuccess(result)
                showCongratulation(sku, result)
            }
        }
        mIabWrapper.buySubscribe(type, OwnerPrefs.sharedPreferences.getLong("ownerId", -1L), sku, l)
    }

    override fun upgradeSubscribe(type: Int, userId: Long, sku: String?, listener: IBillingListener) {
        // Same wrapping for a subscription upgrade; a null sku throws at the `!!` before billing
        // starts.
        val l = object : IBillingListener by listener {
            override fun onSuccess(result: BillingResult?) {
                listener.onSuccess(result)
                showCongratulation(sku, result)
            }
        }
        mIabWrapper.upgradeSubscribe(type, OwnerPrefs.sharedPreferences.getLong("ownerId", -1L), sku!!, l)
    }

    override fun openProfile(user: FullProfileEntity) {
        // Saves the partner on the IO dispatcher while the profile fragment is stacked right away,
        // without waiting for the save.
        mThreadPresenter.launch(IO) { mThreadPresenter.saveThreadUserToDb(user) }
        stackFragment(
            ProfileFragment.newInstance(
                OpenProfileData(
                    user.id,
                    "pageview_thread",
                    OpenFrom.THREAD
                ),
                null
            )
        )
    }

    override fun openThread(user: User, pageViewContext: String) {
        // Starts another ThreadActivity for that user through the companion factory.
        newInstance(this, user, pageViewContext)
    }

    override fun openThreadRequest(user: User, ctx: String) {
        newInstanceWithPurchase(this, user, ctx)
    }

    override fun onSupportDeeplinkClick(uri: Uri) {
        val intent = Intent("com.peltaza.app.DeepLink", uri)
        mainNavigationViewModel.handleIncomingIntent(intent)
    }

    override fun onPromoDeeplinkClick(deepLink: VideoCallDeepLink) {
        val viewModel = mainNavigationViewModel
        // For "startVideoCall", the partner id, name and picture must all be present; any missing
        // value throws inside runCatching and is logged with the fields. "videoCallSettings" posts
        // a navigation event, and any other key is ignored.
        if (deepLink.key == "startVideoCall") {
            val data = deepLink.data
            runCatching {
                viewModel.videoCallTrack.receiverId = data!!.userId
                val receiver = Receiver(data.username!!, data.userId, data.userPicture!!)
                viewModel.videoCallTrack.trackClick("PromoVideoCall_startCall")
                viewModel.startVideoCall(receiver)
            }.onFailure {
                AnalyticsLogger.log("Username: ${data?.username}, Id: ${data?.userId}, Avatar: ${data?.userPicture}")
                AnalyticsLogger.logException(it)
            }
        } else if (deepLink.key == "videoCallSettings") {
            navigationLiveData.postValue(MainNavigationEvents.VideoCallSettings)
        }
    }

    override fun openUrl(url: String) {
        FinestWebView.Builder(this)
            .showSwipeRefreshLayout(false)
            .webViewJavaScriptEnabled(true)
            .webViewBuiltInZoomControls(true)
            .webViewDisplayZoomControls(true)
            .show(url)
    }

    override fun openDeepLink(uri: Uri) {
        val intent = Intent("com.peltaza.app.DeepLink", uri)
        mainNavigationViewModel.handleIncomingIntent(intent)
    }

    override fun openGifSearch() {
        // Does nothing without a picker or while it is open. Otherwise it clears the old query and
        // cached results, shows the picker, and posts the focus and keyboard request so they run
        // after the picker view is laid out.
        val giphy = mGiphy ?: return
        if (giphy.isShow) return
        giphy.mInputView.setText(null)
        giphy.clearMemory()
        giphy.show()
        val inputView = giphy.mInputView
        inputView.post {
            inputView.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(inputView, 0)
        }
    }

    override fun onPause() {
        // Clears focus and the keyboard, sets the stored last chat id to -1 while the screen is
        // paused, mutes videos and pauses the recorder. onResume and onStart write the chat id
        // again.
        super.onPause()
        defocusInput()
        closeKeyboard()
        mThreadPresenter.preferencesHelper.sharedPreferences.edit()
            .putLong("last_chat_user_id", -1L)
            .apply()
        pauseAllVideos()
        mediaMessageRecorder?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mThreadPresenter.setLastChatId()
        // Re-checks notification permission on every resume, so the banner reflects changes made
        // in system settings.
        checkPushNotifications()
    }

    override fun showThreadOptionDialog(
        userId: Long,
        isLongPressEnabled: Boolean,
        isComplainEnabled: Boolean,
        isDeleteEnabled: Boolean,
        listener: ThreadOptionDialogFragment.Listener,
    ) {
        // Building or showing the dialog after the state is saved is logged instead of crashing.
        runCatching {
            ThreadOptionDialogFragment.newInstance(
                userId, isLongPressEnabled, isComplainEnabled, isDeleteEnabled, listener
            ).show(supportFragmentManager, "ThreadOptionDialogFragment")
        }.onFailure { AnalyticsLogger.logException(it) }
    }

    override fun onDestroy() {
        // Resets the partner id before super runs. Afterwards it releases every video player,
        // detaches the presenter, destroys the recorder and releases the audio player, swallowing
        // any release failure.
        mThreadPresenter.userIdLiveData.value = -1L
        super.onDestroy()
        closeKeyboard()
        mThreadAdapter?.videoObjs?.forEach { obj ->
            obj.simpleExoPlayer?.release()
        }
        mThreadPresenter.detachView()
        mediaMessageRecorder?.onDestroy()
        audioMessageController?.audioPlayer?.run {
            runCatching {
                mediaPlayer.release()
            }
        }
        stopKeyboardAnimation()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Every finger lift re-enables the list's layout in case it was suppressed. An exception
        // thrown while dispatching is logged, and the event is then reported as unhandled.
        if (event?.action == MotionEvent.ACTION_UP) {
            mRecyclerView.suppressLayout(false)
        }
        var handled = false
        try {
            handled = super.dispatchTouchEvent(event)
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
        }
        return handled
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For the recorder's request 24, a denial marked "never ask again" shows the settings
        // overlay. It is based on the first denied permission: camera is 2, storage is 3, anything
        // else is 1, the microphone.
        if (requestCode == 24) {
            if (!mPermissionsDelegate.resultGranted(
                    requestCode,
                    permissions,
                    grantResults
                ) && mPermissionsDelegate.isPermissionNeverAskAgain(permissions, grantResults)
            ) {
                val neverAskAgainPermissions = permissions.filterIndexed { index, _ ->
                    grantResults[index] == PackageManager.PERMISSION_DENIED
                }
                val permType = when (neverAskAgainPermissions.first()) {
                    Manifest.permission.CAMERA -> 2
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE -> 3
                    else -> 1
                }
                if (permType != -1) showPermission(permType)
            }
        } else {
            // Other codes go to the photo helper and then the video helper. A grant opens the
            // video camera, while a permanent denial reports the permission type to the helper's
            // callback using the same mapping as above.
            val presenter = mThreadPresenter
            presenter.uploadPhotoHelper?.let {
                it.mTakePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
            presenter.uploadVideoHelper?.let { helper ->
                val callback = helper.permissionCallback
                if (helper.mPermissionDelegate.resultGranted(requestCode, permissions, grantResults)) {
                    helper.openVideoCamera()
                } else if (helper.mPermissionDelegate.isPermissionNeverAskAgain(permissions, grantResults) &&
                    callback != null
                ) {
                    val neverAskAgainPermissions = permissions.filterIndexed { index, _ ->
                        grantResults[index] == PackageManager.PERMISSION_DENIED
                    }
                    val permType = when (neverAskAgainPermissions[0]) {
                        Manifest.permission.CAMERA -> 2
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE -> 3
                        else -> 1
                    }
                    if (permType != -1) callback.onPermissionNeverAsk(permType)
                }
            }
        }
    }

    override fun showNoConnection() {
        // Runs only from GONE, so repeated calls while the bar shows do nothing. A pivot of 0
        // makes it grow downward from its top edge. The bar becomes visible when the animation
        // starts, 400 ms after the call.
        if (mNoConnection.visibility == View.GONE) {
            mNoConnection.pivotY = 0f
            val animation =
                ObjectAnimator.ofFloat(mNoConnection, View.SCALE_Y, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 200
                    addListener(object : AbstractImplAnimatorListener() {
                        override fun onAnimationStart(animation: Animator) {
                            mNoConnection.visible()
                        }
                    })
                }
            if (!animation.isRunning) {
                customHandler.postDelayed({ animation.start() }, 400)
            }
        }
    }

    override fun hideNoConnection() {
        // Shrinks the bar toward its top over 200 ms and only then removes it from the layout.
        if (mNoConnection.isVisible()) {
            val animation =
                ObjectAnimator.ofFloat(mNoConnection, View.SCALE_Y, 1.0f, 0.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 200
                    addListener(object : AbstractImplAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            mNoConnection.gone()
                        }
                    })
                }
            if (!animation.isRunning) {
                animation.start()
            }
        }
    }

    override fun sendGiftIcebreaker(gift: ThreadGiftAttach) {
        // Sends the icebreaker gift to this chat's partner through the gifts view model, with the
        // thread as its source.
        giftsViewModel.sendGift(
            gift.toSendGift(),
            mThreadPresenter.userId,
            StreamGiftSource.THREAD,
            true
        )
    }

    override fun setResultForChatRequestAsLike() {
        // Returns the partner's id under "user_card_like" inside a bundle, with result code 35126,
        // to the activity that started this one.
        val intent = Intent()
        intent.putExtra("chat_request_as_like_bundle", bundleOf("user_card_like" to mUser?.id))
        setResult(35126, intent)
    }

    override fun startVideoCall(user: SimpleUser) {
        mainNavigationViewModel.startVideoCall("pageview_thread", user)
    }

    override fun showAutoBot(title: String?) {
        with(supportFragmentManager) {
            val dateFragmentManager = beginTransaction()
            // Replaces, rather than adds, the content of the autobot container, so only one
            // autobot is shown; a null title becomes an empty string.
            dateFragmentManager.replace(
                R.id.threadFragmentContainerAutoBot,
                AutobotFragment().apply {
                    arguments = Bundle().apply { putString("extra_title", title ?: "") }
                },
                "AutobotFragment"
            )
            dateFragmentManager.addToBackStack("AutobotFragment")
            dateFragmentManager.commitAllowingStateLoss()

        }
    }

    override fun showMediaRecording(type: MediaMessageRecorder.TYPE?) {
        // Uses the typing colour; hideMediaRecording restores the real status from mUser.
        mStatus.setTextColor(ContextCompat.getColor(this, R.color.typing))
        mStatus.setText(R.string.thread_recording_voice_message)
    }

    override fun showNavigationPanel() {
        // Restores the padding saved by showQuestionButton before showing the panel and enabling
        // its buttons.
        defaultRecyclerPadding?.let {
            mRecyclerView.setPadding(it.left, it.top, it.right, it.bottom)
        }
        enableNavigationPanel()
        findViewById<View>(R.id.include).visible()
    }

    override fun hideNavigationPanel() {
        val navigationPanel: View = findViewById(R.id.include)
        navigationPanel.gone()
    }

    override fun hideElementOnPanelForChatRequest() {
        // Chat requests hide the action buttons and the record interceptor; unlockAllInputs shows
        // and enables them again.
        buttonsBinder.hideButtons()
        chatRecordHoldingLayoutInterceptor.gone()
    }

    override fun unlockAllInputs() {
        buttonsBinder.attach.visibility = View.VISIBLE
        findViewById<View>(R.id.include).visible()
        chatRecordHoldingLayoutInterceptor.visible()
        chatRecordHoldingLayoutInterceptor.isEnabled = true
        enableNavigationPanel()
    }

    fun enableNavigationPanel() {
        Timber.d("enableNavigationPanel() called")
        val binder = buttonsBinder
        // The counterpart of disableNavigationPanel: it re-enables every input and puts the GIF
        // icon back in place of the lock.
        binder.attach.isEnabled = true
        binder.recordImageView.isEnabled = true
        binder.ivShowGifKeyboard.setImageResource(R.drawable.ic_gif_on_light)
        binder.ivShowGifKeyboard.isEnabled = true
        mInput.isEnabled = true
    }

    override fun disableNavigationPanel() {
        Timber.d("disableNavigationPanel() called")
        val binder = buttonsBinder
        binder.attach.isEnabled = false
        binder.recordImageView.isEnabled = false
        // A lock icon replaces the GIF icon, and the message field is disabled together with the
        // buttons.
        binder.ivShowGifKeyboard.setImageResource(R.drawable.ic_lock_24_px)
        binder.ivShowGifKeyboard.isEnabled = false
        mInput.isEnabled = false
    }

    override fun showQuestionButton() {
        buttonsBinder.btnQuestion.visibility = View.VISIBLE
        // Saves the current padding, then adds the button's height after a layout pass, when that
        // height is known. Example: a bottom padding of 16 px and a 48 px button give 64 px.
        defaultRecyclerPadding = Rect(
            mRecyclerView.paddingLeft,
            mRecyclerView.paddingTop,
            mRecyclerView.paddingRight,
            mRecyclerView.paddingBottom
        )
        mRecyclerView.post {
            mRecyclerView.setPadding(
                mRecyclerView.paddingLeft,
                mRecyclerView.paddingTop,
                mRecyclerView.paddingRight,
                mRecyclerView.paddingBottom + buttonsBinder.btnQuestion.height
            )
        }
    }

    override fun hideQuestionButton() {
        buttonsBinder.btnQuestion.visibility = View.GONE
    }

    override fun hideGiftBtn() {
        buttonsBinder.gift.visibility = View.GONE
    }

    fun giftBtnClick(openWithGifts: Boolean) {
        // The gifts sheet exists only after the partner profile has loaded; before that, nothing
        // opens. It is shown only if not already added, since showing an added fragment again
        // throws.
        if (openWithGifts) {
            profileGiftsFragment?.openWithGifts()
            giftsViewModel.trackService.trackEvent("click_MessagesGiftIcon")
                .enqueue(TrackingRequestCallback)
        }
        val fragment = profileGiftsFragment
        if (fragment != null && !fragment.isAdded) {
            fragment.show(supportFragmentManager, "gifts")
        }
    }

    fun showWithAnim(view: View, duration: Long) {
        // Grows the view back to full scale on both axes; the counterpart of hideWithAnim.
        val animX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f)
        val animY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f)
        AnimatorSet().apply {
            playTogether(animX, animY)
            setDuration(duration)
            start()
        }
    }

    override fun giftReceived(gift: ThreadGiftAttach) {
        val fragment = profileGiftsFragment
        // A received gift is played locally only while the gifts sheet is not on screen, with a
        // combo of 1 when none is given.
        if (fragment != null && !fragment.isVisible) {
            giftsViewModel.showLocallyGift(gift.toSendGift(), gift.combo ?: 1, false)
        }
    }

    override fun hideThreadOptionsMenu() {
        findViewById<View>(R.id.more).invisible()
    }

    override fun showProgress() {
        mProgressBar.visible()
    }

    override fun showUpdating() {
        Timber.i("called showUpdating()")
        mStatus.setTextColor(ContextCompat.getColor(this, R.color.typing))
        mStatus.setText(R.string.thread_updating)
    }

    override fun hideUpdating() {
        Timber.i("called hideUpdating()")
        mProgressBar.gone()
        updateStatus(mUser?.online ?: false, mUser?.lastTsOnline ?: -1L)
    }

    override fun showPremiumBadge() {
        vgPremiumBadge.visible()
        // Lowercases whatever text the layout gave the premium match label.
        tvPremiumMatch.text = tvPremiumMatch.text.toString().lowercase()
    }

    override fun hideMediaRecording(type: MediaMessageRecorder.TYPE?) {
        mUser?.let { updateStatus(it.online, it.lastTsOnline) }
    }

    override fun enableVideoCallBtn() {}

    fun defocusInput() {
        // Works on whichever view has focus, the GIF search field included, and does nothing when
        // none has.
        currentFocus?.also {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(it.windowToken, 0)
            it.clearFocus()
        }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets these factories start the screen from a non-Activity
         * context.
         */
        fun newInstance(context: Context, user: User, pageViewContext: String) {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("user", user.id)
            intent.putExtra("ctx", pageViewContext)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Without that flag, a non-Activity context can make startActivity throw. The purchase
         * flag becomes isChatRequest in onCreate.
         */
        fun newInstanceWithPurchase(context: Context, user: User, pageViewContext: String?) {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("user", user.id)
            intent.putExtra("is_purchase_context", true)
            intent.putExtra("ctx", pageViewContext)
            context.startActivity(intent)
        }

        fun newInstance(context: Context, userId: Long, pageViewContext: String?) {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("user", userId)
            intent.putExtra("ctx", pageViewContext)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onActivityReenter(requestCode: Int, data: Intent?) {
        // For the photo viewer's codes, an open profile fragment gets the result. Otherwise only
        // 2550 reads "photos_bundle". The enter transition waits while the first shared-element
        // name is mapped to the photo strip item at the returned position. If that item is not
        // laid out, the mapping is left unchanged.
        if (data == null) return
        when (requestCode) {
            2550,
            2551 -> {
                val profileFragment = supportFragmentManager.fragments.firstOrNull {
                    it is ProfileFragment
                } as? ProfileFragment
                if (profileFragment != null) {
                    profileFragment.onProfilePhotosReenter(requestCode, data)
                } else {
                    val mBundle = if (requestCode == 2550)
                        data.extras?.getBundle("photos_bundle") else null

                    mBundle?.let {
                        positionToShow = it.getInt("position_to_show", 0)

                        supportPostponeEnterTransition()
                        val position = positionToShow
                        val callback = { names: MutableList<String>, sharedElements: MutableMap<String, View>, view: View ->
                            names.firstOrNull()?.let { name -> sharedElements[name] = view }
                        }
                        setExitSharedElementCallback(object : SharedElementCallback() {
                            override fun onMapSharedElements(
                                names: MutableList<String>,
                                sharedElements: MutableMap<String, View>
                            ) {
                                val view = rvPhotos.findViewHolderForAdapterPosition(position)?.itemView ?: return
                                callback(names, sharedElements, view)
                            }
                        })

                        startPostponedEnterTransition()
                    }
                }
            }
        }
    }

    override fun stackFragment(tag: String?, fragment: Fragment, animations: Boolean) {
        // Adds the fragment over threadFragmentContainer, keeping the screen below it. The same
        // tag names the back-stack entry. commitAllowingStateLoss avoids a crash after the state
        // is saved, but the transaction is then lost if the activity is recreated.
        val explosionFragmentTransaction = supportFragmentManager.beginTransaction()
        if (animations) {
            explosionFragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        }
        explosionFragmentTransaction.add(
            R.id.threadFragmentContainer, fragment, tag
        )
        explosionFragmentTransaction.addToBackStack(tag)
        explosionFragmentTransaction.commitAllowingStateLoss()
    }

    fun checkPushNotifications() {
        // Removes any earlier banner first, so each resume leaves at most one. Nothing is shown
        // while notifications are enabled or while the no-connection bar is visible.
        hideNotificationPopup()
        val threadHorSpace = resources.getDimension(R.dimen.thread_horizontal_space)
        val isNotificationsEnabled =
            NotificationManagerCompat.from(this).areNotificationsEnabled()

        if (!isNotificationsEnabled) {
            if (mNoConnection.isVisible()) return
            mTrackService.trackEvent("show_enablePush_banner")
                .enqueue(TrackingRequestCallback)

            // The banner is built with anko straight into the toolbar; tapping it opens this app's
            // notification settings.
            val popUp = toolbar.ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                val layout = this
                elevation = dip(10).toFloat()
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                horizontalPadding = threadHorSpace.toInt()
                textView {
                    leftPadding = dip(16)
                    rightPadding = dip(12)
                    topPadding = dip(12)
                    bottomPadding = dip(14)
                    backgroundResource = R.drawable.bg_push_thread_popup
                    textColor = color(212121)
                    typeface = font(R.font.roboto_medium)
                    textSize = 17f
                    text = context.getString(R.string.notifications_are_switched_off)
                }.lparams(width = matchParent, height = wrapContent) {
                    weight = 1f
                }.post {
                    if (!isNotificationsEnabled) {
                        layout.setOnClickListener {
                            startActivity(
                                Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", packageName)
                            )
                        }
                    }
                }
                gone()
            }
            notificationPopUp = popUp
            // Placed below the audio control panel with an 8 dp vertical margin. It starts
            // invisible, then after layout moves up by its own height and slides down into place.
            notificationPopUp!!.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                verticalMargin = toolbar.dip(8)
                addRule(RelativeLayout.BELOW, R.id.audioMessageControlPanel)
            }
            notificationPopUp?.let { popup ->
                popup.visibility = View.INVISIBLE
                popup.post {
                    popup.translationY = -popup.height.toFloat()
                    popup.visible()
                    popup.animate().translationY(0f).start()
                }
            }
        }
    }

    fun hideNotificationPopup() {
        // Removes the banner from the toolbar but keeps the reference; checkPushNotifications
        // replaces it the next time a banner is built.
        notificationPopUp?.let {
            toolbar.removeView(it)
        }
    }
}
