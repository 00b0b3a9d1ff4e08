/*
 * Story video capture screen. The user records a clip by pressing and holding a button, or picks
 * an mp4 from the device. The clip is shown in a looping ExoPlayer preview, can get a text
 * caption, and is then handed to UploadVideoService. The fragment and its injected presenter share
 * the chosen clip through presenter.resultVideoFile, which every preview, retake and upload path
 * reads or clears. onViewCreated must run first: it binds all the lateinit views, attaches the
 * presenter and registers the record and camera listeners. permissionStory builds the overlay
 * shown while camera or storage access is missing. That overlay is kept in permissionBlock until a
 * grant, or a trip to Settings, removes it.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import com.badoo.mobile.util.WeakHandler
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.data.model.stories.StoryPayload
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.keyboard.BaseKeyboardAnimator
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.service.UploadVideoService
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.presentation.ui.views.widgets.PressAndHoldButton
import com.peltaza.app.presentation.ui.views.widgets.PressAndHoldEndlessButton
import com.peltaza.app.presentation.ui.views.widgets.ScaledImageButton
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject

/**
 * Adds a full-size vertical overlay to manager and returns that layout. It holds a title, camera
 * and storage explanations and one button that calls onClick. With showSettings it also adds two
 * numbered rows, and the button label switches to the settings text.
 */
fun permissionStory(
    manager: ViewManager,
    showSettings: Boolean,
    onClick: () -> Unit
): View {
    // Each id is given to the matching part of both numbered rows, so the ids act as style tags
    // for applyRecursively, not as unique lookups.
    val numberId = ViewCompat.generateViewId()
    val textId = ViewCompat.generateViewId()
    val containerId = ViewCompat.generateViewId()
    val switchId = ViewCompat.generateViewId()

    return manager.verticalLayout {
        backgroundColor = Color.parseColor("#99000000")
        // A clickable, focusable overlay consumes touches, so taps do not reach the camera
        // controls underneath.
        isClickable = true
        isFocusable = true
        gravity = Gravity.CENTER
        leftPadding = dip(32)
        rightPadding = dip(32)

        textView {
            setTextAppearance(context, R.style.TextDisplay3)
            textColor = colorRes(R.color.white)
            typeface = font(R.font.roboto_black)
            textSize = 24f
            text = string(R.string.record_story_perm_title)
        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            weight = 0f
        }

        textView {
            setTextAppearance(context, R.style.TextDisplay4)
            isAllCaps = false
            textColor = colorRes(R.color.white)
            text = string(R.string.record_story_perm_camera)

        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(16)
        }

        textView {
            text = string(R.string.record_story_perm_camera_sub)
            textColor = Color.parseColor("#ffffff")
            textSize = 15f
        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(4)
        }

        textView {
            setTextAppearance(context, R.style.TextDisplay4)
            isAllCaps = false
            textColor = colorRes(R.color.white)
            text = string(R.string.record_story_perm_storage)

        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(12)
        }

        textView {
            text = string(R.string.record_story_perm_storage_sub)
            textColor = Color.parseColor("#ffffff")
            textSize = 15f
        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(4)
        }

        // The step rows appear only in the Settings variant, which is built after the user has
        // refused with "never ask again".
        if(showSettings) {
            ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                id = containerId

                textView {
                    id = numberId
                    text = "1"
                }

                textView {
                    id = textId
                    text = string(R.string.record_story_perm_hint_settings)
                }
            }

            ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                id = containerId

                textView {
                    id = numberId
                    text = "2"
                }

                textView {
                    id = textId
                    text = string(R.string.record_story_perm_grant)
                }

                imageView {
                    id = switchId
                    imageResource = R.drawable.ic_switchon
                }
            }

            // Styles the rows above by the ids given to their parts
            applyRecursively { view ->
                when (view) {
                    is LinearLayout -> {
                        // Both rows carry containerId, so both get the same rounded, stroked
                        // background, 16dp padding and an 8dp gap above them.
                        if (view.id == containerId) {

                            view.background = createDrawable {
                                stateColor = view.color("#1affffff")
                                stateCornerRadius = view.context.dip(8).toFloat()
                                stateStrokeColor = view.color("#1ac5c5c5")
                                stateStrokeWidth = view.context.dip(1)
                            }

                            val padding = view.context.dip(16)
                            view.setPadding(padding, padding, padding, padding)

                            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                topMargin = dip(8)
                                view.layoutParams = this
                            }
                        }
                    }
                    is TextView -> {
                        // The number views become 24dp round bullets with their text centred.
                        if (view.id == numberId) {
                            view.background = createDrawable {
                                stateShape = GradientDrawable.OVAL
                                stateColor = view.color("#33c5c5c5")
                            }

                            view.setTextAppearance(view.context, R.style.TextBullet)
                            view.gravity = Gravity.CENTER

                            LinearLayout.LayoutParams(dip(24), dip(24)).apply {
                                weight = 0f
                                view.layoutParams = this
                            }
                        }

                        // Weight 1 lets the hint text take the width left between the bullet and
                        // the switch icon, with 16dp from the bullet.
                        if (view.id == textId) {
                            view.setTextAppearance(view.context, R.style.TextBody1)
                            view.textColor = view.colorRes(R.color.white)

                            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                weight = 1f
                                leftMargin = dip(16)
                                view.layoutParams = this
                            }
                        }
                    }
                    is ImageView -> {
                        // Only the second row has a switch icon; it keeps its own size and is
                        // centred vertically in the row.
                        if (view.id == switchId) {

                            LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                weight = 0f
                                gravity = Gravity.CENTER_VERTICAL
                                view.layoutParams = this
                            }
                        }
                    }
                }
            }
        }

        // The style is applied as a theme through ContextThemeWrapper with defStyleAttr 0, so the
        // Button takes its look from that theme.
        ankoView({ ctx -> Button(ContextThemeWrapper(ctx, R.style.ButtonSecondaryWhite), null, 0) }, theme = 0) {
            minimumWidth = dip(240)
            text = if(showSettings) {
                string(R.string.record_story_button_settings)
            } else {
                string(R.string.stories_record_permission_btn)
            }
            isAllCaps = false
            setTextAppearance(context, R.style.TextDisplay4)
            textColor = Color.BLACK
            onSingleClick { onClick() }

        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(32)
            weight = 0f
        }

        // The overlay fills its parent and leaves a 56dp top margin.
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            topMargin = dip(56)
        }
    }
}


/**
 * Recording screen that acts as the presenter's view. It switches between camera mode and preview
 * mode by toggling cameraView and playerView, and between the record navigation and completeBlock.
 */
@SuppressLint("UseRequireInsteadOfGet")
class RecordLiveCoverFragment : BatyaFragment(), RecordLiveCoverView {
    /**
     * Resolved lazily from Koin on first access. onCreate is the first access, when it sets the
     * analytics context.
     */
    private val presenter: RecordLiveCoverPresenter by inject()

    private lateinit var root: FrameLayout
    private lateinit var btnBack: ImageButton
    private lateinit var btnSwapCamera: ScaledImageButton
    private lateinit var btnGallery: ScaledImageButton
    private lateinit var cameraView: CameraView
    private lateinit var navigation: LinearLayout
    private lateinit var tutorialBlock: LinearLayout
    private lateinit var completeBlock: LinearLayout
    private lateinit var btnRecord: PressAndHoldButton
    private lateinit var btnRecordEndless: PressAndHoldEndlessButton
    private lateinit var txtRecord: TextView
    private lateinit var shadowStoryTextBlock: LinearLayout
    private lateinit var inputStoryTextBlock: FrameLayout
    private lateinit var addTextBtn: Button
    private lateinit var inputStoryTxt: FocusChangableEditText
    private lateinit var btnSendStoryTxt: ImageButton
    /**
     * Nullable because onDestroyView drops it, so later preview calls skip the view through safe
     * calls.
     */
    private var playerView: PlayerView? = null
    private val permissionsDelegate by lazy { PermissionsDelegate() }
    /**
     * The permission overlay currently on root, or null when none is shown. It is replaced
     * whenever the Settings variant is built.
     */
    private var permissionBlock: View? = null
    /**
     * Created on the first showPreview and reused for every later clip until onDestroyView
     * releases it.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Set only by newInstance and not kept in the arguments, so a fragment rebuilt from its
     * arguments has no listener.
     */
    private var listener: Listener? = null
    /**
     * Set after the user is sent to the app Settings screen. The next onLifecycleResume then
     * clears it and requests the permissions again.
     */
    private var shouldCheckPerm = false
    /**
     * A non-cancelable indeterminate progress dialog, built on first access. That includes a first
     * call to hideDialog, which dismisses it only while it is showing.
     */
    private val loadDialog by lazy {
        val context = context!!
        MaterialDialog.Builder(context)
            .apply {
                cancelable(false)
                canceledOnTouchOutside(false)
                progress(true, 100)
                content(context.getText(R.string.com_facebook_loading))
            }
            .build()
    }
    private val handler: WeakHandler = WeakHandler()

    /**
     * Both values are in milliseconds of SystemClock.uptimeMillis: startTime is set on press, and
     * updatedTime is the time elapsed since then.
     */
    private var startTime = 0L
    private var updatedTime = 0L

    /**
     * Reposts itself with no delay, so updatedTime is refreshed on each pass of the message queue
     * until onReleased removes it. For example, a press at uptime 10000 read at 13500 gives 3500.
     */
    private val updateTimerThread = object : Runnable {
        override fun run() {
            updatedTime = SystemClock.uptimeMillis() - startTime + 0L
            handler.postDelayed(this, 0)
        }
    }

    companion object {
        /**
         * The ctx string goes into the arguments under "ctx" and is read back in onCreate for
         * analytics. The listener is only set as a field.
         */
        fun newInstance(ctx: String, listener: Listener?): RecordLiveCoverFragment {
            return RecordLiveCoverFragment().withArguments(
                "ctx" to ctx
            ).apply {
                this.listener = listener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate is bound to this fragment before any permission check in onViewCreated or
        // onPermissionClick uses it.
        permissionsDelegate.init(this)
        presenter.analytic.ctx = arguments?.getString("ctx")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_record_stories, container, false)

    /**
     * Binds views, wires clicks, attaches the presenter, shows the permission overlay when needed,
     * then configures recording, camera callbacks, caption input and keyboard reactions, in that
     * order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.analytic.apply {
            trackService.trackEventAndCtx("pageview_$screenName", ctx)
                .enqueue(TrackingRequestCallback)
        }
        with(view) {
            root = findViewById(R.id.root)
            cameraView = findViewById(R.id.cameraView)
            playerView = findViewById(R.id.playerView)
            btnBack = findViewById(R.id.btnBack)
            btnSwapCamera = findViewById(R.id.btnSwapCamera)
            btnGallery = findViewById(R.id.btnGallery)
            navigation = findViewById(R.id.navigation)
            btnRecord = findViewById(R.id.btnRecord)
            btnRecordEndless = findViewById(R.id.btnRecordEndless)

            tutorialBlock = findViewById(R.id.tutorialBlock)
            completeBlock = findViewById(R.id.completeBolck)
            txtRecord = findViewById(R.id.txtRecord)

            shadowStoryTextBlock = findViewById(R.id.shadowStoryTextBlock)
            inputStoryTextBlock = findViewById(R.id.inputStoryTextBlock)
            addTextBtn = findViewById(R.id.addTextBtn)
            inputStoryTxt = findViewById(R.id.inputStoryTxt)
            btnSendStoryTxt = findViewById(R.id.btnSendStoryTxt)

            // set listeners
            btnBack.onSingleClick {
                // A visible completeBlock means a preview is on screen, so back discards the clip
                // instead of closing the screen.
                if (completeBlock.isVisible()) {
                    onRetakeClick()
                } else {
                    presenter.performClose()
                    presenter.analytic.trackClick("back")
                }
            }
            addTextBtn.onSingleClick {
                // The add-text click is tracked only when the caption is empty and not focused,
                // which is a fresh open rather than a toggle while editing.
                if (inputStoryTxt.text?.isEmpty() == true && !inputStoryTxt.isFocused)
                    presenter.analytic.apply {
                        trackService.trackEvent("click_videoStories_addText")
                            .enqueue(TrackingRequestCallback)
                    }
                enableTransition {
                    // Toggles the caption overlay: it opens if hidden and closes if shown.
                    setUpAddTextBtn(!shadowStoryTextBlock.isVisible())
                }
            }
            btnSwapCamera.onSingleClick {
                cameraView.toggleFacing()
                presenter.analytic.trackClick("switchCamera")
            }
            btnGallery.onSingleClick {
                presenter.trackService.trackEvent("click_videoStories_record_takeFromGallery")
                    .enqueue(TrackingRequestCallback)

                // Requests a local mp4 only. The result comes back in onActivityResult under the
                // same code, 1008.
                val pickVideo = Intent(Intent.ACTION_GET_CONTENT).setType("video/mp4")
                pickVideo.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                startActivityForResult(
                    pickVideo, 1008
                )
            }
            findViewById<View>(R.id.btnRetake).onSingleClick {
                onRetakeClick()
            }
            findViewById<View>(R.id.btnUpload).onSingleClick {
                // A caption is stored only when non-empty; otherwise presenter.payload keeps its
                // previous value.
                if (inputStoryTxt.text != null && inputStoryTxt.text.toString().isNotEmpty()) {
                    presenter.payload = StoryPayload(inputStoryTxt.text.toString())
                }

                if (presenter.resultVideoFile != null) {
                    with(presenter) {
                        analytic.trackService.trackEvent(
                            "click_${analytic.screenName}_addStory",
                            payload?.caption
                        ).enqueue(TrackingRequestCallback)
                        val file = presenter.resultVideoFile
                        // Integer division gives whole megabytes and truncates. 105906175 bytes
                        // gives 100 and passes, while 105906176 bytes gives 101 and shows the
                        // toast.
                        val sizeInMb = (file?.length() ?: -1) / 1024 / 1024
                        if (sizeInMb in 0..100) {
                            mvpView?.startUpload(file?.path, presenter.payload)
                        } else {
                            Toast.makeText(presenter.context, "File cant be larger than 100Mb", Toast.LENGTH_LONG).show()
                        }
                        // The tutorial flag is cleared on the first upload attempt, whether or not
                        // the size check passed.
                        if (preferenceHelper.sharedPreferences.getBoolean("is_story_record_tutorial", true)) {
                            preferenceHelper.sharedPreferences.edit { putBoolean("is_story_record_tutorial", false) }
                        }
                        // The listener is notified and the screen closes only when the size
                        // check let the upload start.
                        if (sizeInMb in 0..100) {
                            listener?.onStoryAdded()
                            presenter.performClose()
                        }
                    }
                }
            }

            btnGallery.setImageResource(R.drawable.ic_createstore_gallery)
            btnSwapCamera.setImageResource(R.drawable.ic_createstore_rotate)
        }

        // The listener is handed over before attachView, so the presenter has it from the moment
        // the view is attached.
        presenter.listener = listener
        presenter.attachView(this)
        // The soft permission overlay appears only when video permissions are missing and no clip
        // is already chosen. A chosen clip means the preview is shown instead.
        if (!permissionsDelegate.hasVideoPermissions() && !presenter.hasPreview()) {
            with(presenter.trackService) {
                trackEvent("pageview_stories_permission_prompt_soft").enqueue(TrackingRequestCallback)
            }
            permissionBlock = permissionStory(root, false) {
                with(presenter.trackService) {
                    trackEvent("click_stories_permission_prompt_soft_grant").enqueue(TrackingRequestCallback)
                }
                onPermissionClick()
            }.also { it.gone() }
            permissionBlock?.alphaShowAnim(150)
            presenter.analytic.trackShow("cameraAccess")
        }

        setUpBtnRecordEndless()

        // A default StoriesConfig stands in when none is loaded. Its duration sets the progress
        // span of the hold button.
        val duration = (presenter.recordConfig ?: FunnelResponse.StoriesConfig()).duration
        btnRecordEndless.setProgresDuration(duration)
        // minDuration is compared in whole seconds in setUpCamera.
        val minDuration = (presenter.recordConfig ?: FunnelResponse.StoriesConfig()).minDuration
        setUpCamera(minDuration)

        setUpAddingTextInput()
        (activity as? BaseActivity)?.startKeyboardAnimation(object : BaseKeyboardAnimator.KeyboardAnimatorListener {
            override fun onKeyboardStartAnimation() {
                // Keyboard movement matters only in preview mode. There, completeBlock is hidden
                // while the caption field has focus and shown again when it loses focus.
                if (cameraView.visibility == View.VISIBLE) {
                    return
                }
                TransitionManager.beginDelayedTransition(view as ViewGroup, Fade())
                if (inputStoryTxt.hasFocus()) {
                    completeBlock.gone()
                } else {
                    completeBlock.visible()
                }
            }

            override fun onKeyboardEndAnimation() {}
        })
    }

    /**
     * Shows the hold-to-record button in place of btnRecord. Pressing starts the timer and a
     * recording, and releasing stops both.
     */
    private fun setUpBtnRecordEndless() {
        btnRecord.gone()
        btnRecordEndless.visible()

        val listener = object : PressAndHoldEndlessButton.OnPressedListener {
            override fun onPressed() {
                hideTutorial()
                // The swap, gallery and back buttons hide during recording. setUpCamera's
                // onVideoTaken brings them back.
                changeNavButtonVisibility(false)
                startTime = SystemClock.uptimeMillis()
                handler.postDelayed(updateTimerThread, 0)
                // Each recording goes to a new file in the cache directory, named by the current
                // epoch milliseconds.
                cameraView.takeVideo(File(requireContext().cacheDir, "${System.currentTimeMillis()}.mp4"))
            }

            override fun onReleased() {
                // The timer stops before stopVideo, so updatedTime holds the recording length when
                // onVideoTaken reads it.
                handler.removeCallbacks(updateTimerThread)
                cameraView.stopVideo()
            }
        }
        if (!btnRecordEndless.onPressedListeners.contains(listener))
            btnRecordEndless.onPressedListeners.add(listener)
    }

    /**
     * When a recording finishes, the navigation buttons come back. The clip is kept and previewed
     * only if its whole seconds reach minDuration. With minDuration 3, 2900 ms gives 2 s and the
     * camera stays, while 3000 ms gives 3 s and is previewed.
     */
    private fun setUpCamera(minDuration: Long) {
        cameraView.addCameraListener(object : CameraListener() {
            override fun onVideoTaken(result: VideoResult) {
                changeNavButtonVisibility(true)
                if (TimeUnit.MILLISECONDS.toSeconds(updatedTime) >= minDuration) {
                    presenter.resultVideoFile = result.file
                    showPreview(result.file)
                }
            }
        })
    }

    /**
     * Losing focus collapses the caption overlay. Both the back key in the field and the send
     * button clear focus, so both end in setUpAddTextBtn(false).
     */
    private fun setUpAddingTextInput() {
        inputStoryTxt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                setUpAddTextBtn(false)
            }
        }
        inputStoryTxt.mKeyDetector = object : FocusChangableEditText.KeyDetector {
            override fun onBackPressed() {
                inputStoryTxt.clearFocus()
            }
        }
        btnSendStoryTxt.setOnClickListener {
            activity?.closeKeyBoard(inputStoryTxt)
            inputStoryTxt.clearFocus()
        }
    }

    /**
     * invisible rather than gone keeps the buttons' space in navigation during recording, and the
     * change is animated.
     */
    private fun changeNavButtonVisibility(isVisible: Boolean) {
        TransitionManager.beginDelayedTransition(navigation)
        if (isVisible) {
            btnSwapCamera.visible()
            btnGallery.visible()
            btnBack.visible()
        } else {
            btnSwapCamera.invisible()
            btnGallery.invisible()
            btnBack.invisible()
        }
    }

    private fun onPermissionClick() {
        // 21 is the camera permission request code
        val isPermissionAlreadyGranted = permissionsDelegate.requestPermissions(21) {
            initViewWhenPermissionGranted()
        }
        if (isPermissionAlreadyGranted) {
            initViewWhenPermissionGranted()
        }
    }

    /**
     * Turns the picked content URI into a filesystem path, then checks the clip duration before
     * previewing it. Any path that cannot be resolved shows the path error dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data ?: return
            val context = context!!
            var path: String? = null
            if (DocumentsContract.isDocumentUri(context, uri)) {
                // Drive documents have no local path, so the stream is copied to a temporary file.
                // Open or copy failures are logged and leave path null.
                if ("com.google.android.apps.docs.storage" == uri.authority) {
                    if (uri.authority != null) {
                        var inputStream: InputStream? = null
                        try {
                            inputStream = context.contentResolver.openInputStream(uri)
                            path = UiUtils.createTemporalFileFrom(context, inputStream).path
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                } else if ("com.android.externalstorage.documents" == uri.authority) {
                    // For a document id such as "primary:Movies/a.mp4", the path becomes the
                    // external storage directory plus "/Movies/a.mp4". Ids for other volumes leave
                    // path null.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if ("primary".equals(split[0], ignoreCase = true)) {
                        path = "${Environment.getExternalStorageDirectory()}/${split[1]}"
                    }
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    val id = DocumentsContract.getDocumentId(uri)
                    // The downloads document id is parsed as a Long and appended to the public
                    // downloads URI to query the data column; a non-numeric id leaves path null.
                    val numericId = id.toLongOrNull()
                    if (numericId != null) {
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            numericId
                        )
                        path = presenter.getDataColumn(context, contentUri, null, null)
                    }
                } else if ("com.android.providers.media.documents" == uri.authority) {
                    // An id such as "video:1234" selects the video collection, which is then
                    // queried with _id=1234. An unknown type leaves contentUri null.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var contentUri: Uri? = null
                    when (split[0]) {
                        "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    path = presenter.getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                }
            } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
                // Other content URIs are queried as they are, and file URIs give their path
                // directly.
                path = presenter.getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                path = uri.path
            }

            if (path == null) {
                hideDialog()
                MaterialDialog.Builder(context)
                    .content(getString(R.string.story_record_error_path))
                    .positiveText(R.string.ok)
                    .positiveColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .onPositive { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                URLEncoder.encode(path, "UTF-8")
                try {
                    // The retriever is released in the inner finally even when setDataSource
                    // throws. The exception then reaches the outer catch, which shows the
                    // file-not-found dialog.
                    val retriever = MediaMetadataRetriever()
                    val durationMs = try {
                        retriever.setDataSource(context, Uri.parse(path))
                        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        time?.toLong() ?: 0L
                    } finally {
                        retriever.release()
                    }
                    // A gallery clip is accepted only when its whole seconds do not exceed those of
                    // the configured duration (ms; 0, the default when no config is loaded, means no
                    // limit, as for the record button), e.g. with 15000 ms, 15400 ms gives 15 s and
                    // passes, while 16000 ms fails; a missing clip duration counts as 0.
                    val maxDurationMs = (presenter.recordConfig ?: FunnelResponse.StoriesConfig()).duration
                    val isValidLength = maxDurationMs <= 0L ||
                        TimeUnit.MILLISECONDS.toSeconds(durationMs) <= TimeUnit.MILLISECONDS.toSeconds(maxDurationMs)
                    if (isValidLength) {
                        hideDialog()
                        val file = File(path)
                        // The clip is stored and previewed only while the presenter's view is
                        // attached.
                        if (presenter.isViewAttached()) {
                            presenter.resultVideoFile = file
                            presenter.mvpView?.showPreview(file)
                        }
                    } else {
                        hideDialog()
                        MaterialDialog.Builder(context)
                            .content(getString(R.string.story_record_error_length))
                            .positiveText(R.string.ok)
                            .positiveColor(ContextCompat.getColor(context, R.color.colorAccent))
                            .onPositive { dialog, _ -> dialog.dismiss() }
                            .show()
                    }
                } catch (e: Exception) {
                    hideDialog()
                    MaterialDialog.Builder(context)
                        .content(getString(R.string.story_record_error_find_file))
                        .positiveText(R.string.ok)
                        .positiveColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .onPositive { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    /**
     * On a grant, the camera is set up. On a refusal with "never ask again", the soft overlay is
     * replaced by the Settings variant. A plain refusal leaves the current overlay in place.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionsDelegate.resultGranted(requestCode, arrayOf(*permissions), grantResults)) {
            presenter.analytic.trackPermission("granted")
            initViewWhenPermissionGranted()
        } else {
            presenter.analytic.trackPermission("denied")
            if (permissionsDelegate.isPermissionNeverAskAgain(arrayOf(*permissions), grantResults)) {
                permissionBlock?.let { root.removeView(it) }
                with(presenter.trackService) {
                    trackEvent("pageview_stories_permission_prompt").enqueue(TrackingRequestCallback)
                }
                permissionBlock = permissionStory(root, true) {
                    with(presenter.trackService) {
                        trackEvent("click_stories_permission_prompt_settings").enqueue(TrackingRequestCallback)
                    }
                    with(root.context) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        // The Settings screen is opened only if some activity can handle the
                        // intent. The overlay is removed and shouldCheckPerm set either way.
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        }
                    }
                    root.removeView(permissionBlock)
                    permissionBlock = null
                    shouldCheckPerm = true
                }.also { it.gone() }
                permissionBlock?.alphaShowAnim(150)
            }
        }
    }

    /**
     * Fades the overlay out and removes it when the fade ends. It then binds cameraView to the
     * view lifecycle so the camera follows it, and asks the presenter whether to show the
     * tutorial.
     */
    private fun initViewWhenPermissionGranted() {
        Fade().also {
            it.doOnEnd {
                root.removeView(permissionBlock)
                permissionBlock = null
            }
            TransitionManager.beginDelayedTransition(requireView() as ViewGroup, it)
            permissionBlock?.gone()
        }

        cameraView.setLifecycleOwner(viewLifecycleOwner)
        presenter.checkTutorialNeed()
    }

    /**
     * On resume there are three cases. With permission and no clip, the camera is rebound. With a
     * clip, the preview is shown again. After a trip to Settings, the permission request is
     * repeated.
     */
    override fun onLifecycleResume() {
        if (permissionsDelegate.hasVideoPermissions() && !presenter.hasPreview()) {
            cameraView.setLifecycleOwner(viewLifecycleOwner)
            presenter.checkTutorialNeed()
        } else if (presenter.hasPreview()) {
            presenter.mvpView?.showPreview(presenter.resultVideoFile!!)
        } else if (shouldCheckPerm) {
            shouldCheckPerm = false
            onPermissionClick()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing only halts playback. Resume restarts it through showPreview when a clip exists.
        playerView?.player?.playWhenReady = false
    }

    /**
     * Detaches the player from the view before releasing it; stopPreview also clears
     * resultVideoFile, so the chosen clip is discarded with the view.
     */
    override fun onDestroyView() {
        (activity as? BaseActivity)?.stopKeyboardAnimation()
        playerView?.player = null
        playerView = null
        if (exoPlayer != null) {
            stopPreview()
        }
        exoPlayer?.playWhenReady = false
        exoPlayer?.release()
        exoPlayer = null
        super.onDestroyView()
    }

    /**
     * commitAllowingStateLoss lets the screen close even after the activity state has been saved.
     */
    override fun close() {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }

    /**
     * Plays file in a looping preview and switches the UI to preview mode. It does nothing without
     * a context, and the UI switch is skipped when the fragment is not added.
     */
    override fun showPreview(file: File) {
        val context = this.context ?: return
        val dataSourceUri = Uri.fromFile(file)

        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = FileDataSource.Factory()

        // Only the first call builds the player. Later calls reuse it and only prepare the new
        // file.
        if (exoPlayer == null) {
            val renderersFactory =
                DefaultRenderersFactory(context)
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)

            val trackSelector = DefaultTrackSelector(context)

            val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context)

            // Produces Extractor instances for parsing the media data.
            val extractorsFactory = DefaultExtractorsFactory()
            // Create the player
            val looper = Util.getCurrentOrMainLooper()
            val clock = Clock.DEFAULT
            val analyticsCollector = AnalyticsCollector(clock)
            val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
            // The buffer is set to 50 seconds minimum and maximum, with no byte target and no back
            // buffer.
            val loadControl = DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(50000, 50000, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(false)
                .setBackBuffer(0, false)
                .build()
            exoPlayer = SimpleExoPlayer.Builder(requireContext(), renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .setAnalyticsCollector(analyticsCollector)
                .setClock(clock)
                .setLooper(looper)
                .build().apply {
                // The clip repeats until it is stopped.
                repeatMode = Player.REPEAT_MODE_ALL
            }

            this.exoPlayer?.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            playerView?.player = exoPlayer

            val videoSource = exoPlayer?.let {
                ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(dataSourceUri)
            }

            // Prepare the player with the source.
            videoSource?.let { exoPlayer?.prepare(it, true, true) }

            playerView?.player?.playWhenReady = true
        } else {
            // The reused player keeps its loop mode and is prepared from the start with a fresh
            // source.
            val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory()).createMediaSource(dataSourceUri)
            exoPlayer?.prepare(videoSource, true, true)
            playerView?.player?.playWhenReady = true
        }
        if (isAdded) {
            (requireView() as ViewGroup).also { TransitionManager.beginDelayedTransition(it, Fade()) }
            // Camera and navigation hide, the toolbar switches to the close icon and add-text
            // button, and the upload and retake block appears.
            changePreviewState(true)
            navigation.gone()
            tutorialBlock.gone()
            changeToolbarBtnsState(true)

            completeBlock.visible()
        }
    }

    /**
     * Starts UploadVideoService with the path and, if present, the caption as JSON. From Android O
     * a foreground start is used. It does nothing without a context or a path.
     */
    override fun startUpload(filePath: String?, payload: StoryPayload?) {
        context?.let { context ->
            val appContext = requireContext()
            filePath ?: return
            Intent(appContext, UploadVideoService::class.java).apply {
                putExtra("video_file", filePath)
                if (payload != null) {
                    putExtra("back_payload", GsonProvider.gson.toJson(payload))
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, this)
                } else {
                    context.startService(this)
                }
            }
        }
    }

    fun hideDialog() {
        if (loadDialog.isShowing) {
            loadDialog.dismiss()
        }
    }

    /**
     * Always reports the close as handled. With a preview on screen it discards the clip;
     * otherwise it asks the presenter to close.
     */
    override fun onCloseClick(): Boolean {
        if (completeBlock.isVisible()) {
            onRetakeClick()
        } else {
            presenter.performClose()
        }
        return true
    }

    /**
     * Discards the clip, stops playback, reopens the camera if it is closed, then resets the
     * toolbar, the caption text and focus, and the overlays back to recording mode.
     */
    private fun onRetakeClick() {
        presenter.apply {
            resultVideoFile = null
            analytic.run {
                trackClick("retake")
            }
        }
        stopPreview()
        if (!cameraView.isOpened) {
            cameraView.open()
        }
        enableTransition {
            changeToolbarBtnsState(false)
            completeBlock.visibility = View.GONE
            shadowStoryTextBlock.visibility = View.GONE

            navigation.visibility = View.VISIBLE
            changePreviewState(false)

            inputStoryTxt.setText(null)
            activity?.closeKeyBoard(inputStoryTxt)
            inputStoryTxt.clearFocus()

            shadowStoryTextBlock.setBackgroundColor(Color.parseColor("#66212121"))
            shadowStoryTextBlock.gone()
            setUpAddTextBtn(false)
        }
    }

    private fun stopPreview() {
        // stop(false) halts playback without releasing the player, so showPreview can reuse it.
        exoPlayer?.stop(false)
        playerView?.gone()
        presenter.resultVideoFile = null
    }

    /**
     * The camera and player views are shown as opposites, so only one is visible at a time.
     */
    private fun changePreviewState(hasPreview: Boolean) {
        if (hasPreview) {
            cameraView.gone()
            playerView?.visible()
        } else {
            cameraView.visible()
            playerView?.gone()
        }
    }

    /**
     * Logs the tutorial impression, sets its emoji and fades the block in.
     */
    override fun showTutorialView() {
        with(presenter.trackService) {
            trackEvent("videoStories_record_intro_show").enqueue(TrackingRequestCallback)
        }
        tutorialBlock.findViewById<TextView>(R.id.txtEmojiTutorial).text = "📹"
        enableTransition {
            tutorialBlock.visibility = View.VISIBLE
        }
    }

    override fun hideTutorial() {
        if (tutorialBlock.isVisible()) {
            enableTransition {
                tutorialBlock.visibility = View.GONE
            }
        }
    }

    /**
     * Each drawable is loaded once and cached, so the identity check in changeToolbarBtnsState can
     * skip setting the same drawable again.
     */
    private val backDrawable by lazy { ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_back_white_24dp) }
    private val closeDrawable by lazy { ContextCompat.getDrawable(context!!, R.drawable.ic_close) }

    /**
     * Preview mode shows the add-text button and the close icon; recording mode hides the button
     * and shows the back arrow. The icon changes only while a context exists.
     */
    private fun changeToolbarBtnsState(isPreview: Boolean) {
        if (isPreview) addTextBtn.visible() else addTextBtn.gone()
        if (context != null) {
            val drawable = if (isPreview) closeDrawable else backDrawable
            if (drawable != btnBack.drawable) {
                btnBack.setImageDrawable(drawable)
            }
        }
    }

    /**
     * Opening dims the screen behind the caption, hides the record text and gallery button,
     * focuses the field and asks for the keyboard. Closing hides the keyboard and reverses the
     * rest.
     */
    private fun setUpAddTextBtn(isVisible: Boolean) {
        enableTransition {
            if (isVisible) {
                shadowStoryTextBlock.visible()
                shadowStoryTextBlock.setBackgroundColor(Color.parseColor("#99212121"))
                txtRecord.invisible()
                btnGallery.invisible()
                inputStoryTxt.apply {
                    requestFocusFromTouch()
                    (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            } else {
                activity?.closeKeyBoard(inputStoryTxt)
                shadowStoryTextBlock.setBackgroundColor(Color.TRANSPARENT)
                txtRecord.visible()
                btnGallery.visible()

                shadowStoryTextBlock.gone()
            }
        }
    }

    /**
     * The transition starts before function runs, so its view changes animate. requireView throws
     * if the fragment has no view.
     */
    private fun enableTransition(transition: Transition? = Fade(), function: () -> Unit) {
        TransitionManager.beginDelayedTransition(requireView() as ViewGroup, transition)
        function()
    }

    /**
     * Host callbacks. onStoryAdded fires after an upload has been started and before the screen
     * closes.
     */
    interface Listener {
        fun onStoryAdded()
        fun onClose()
    }
}
