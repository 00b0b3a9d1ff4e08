/*
 * Runs a full-screen dialog for the selfie verification photo: it shows an intro with a sample
 * image, opens the camera, queues the photo that comes back and submits the queue. onCreate reads
 * the arguments into flags, and onCreateView builds the views in code and stores them in lateinit
 * fields. onViewCreated then uses those flags to pick between the intro layout and a transparent
 * mode that opens the camera at once, and starts observing uiState. Camera and permission results
 * come back through onActivityResult and onRequestPermissionsResult and go to the view model's
 * photo helper, which holds the upload deque. That same deque is trimmed by onCloseClick and
 * processed by the submit button.
 */
package com.peltaza.app.presentation.ui.fragments.photo.verification

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.peltaza.app.main.SharedScreenObserver

import com.velnetia.cornersimageview.CornersImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.events.VerificationEvents
import com.peltaza.app.data.model.pojo.utility.TakenPhoto
import com.peltaza.app.data.model.pojo.utility.UploadedPhoto
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.dialogs.BaseDialogFragment
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper
import com.peltaza.app.profile.verification.VerificationViewModel
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

import java.io.File
import java.util.NoSuchElementException

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject

import timber.log.Timber

class PhotoVerificationFragment : BaseDialogFragment() {

    /**
     * Scoped to this fragment, so it lives as long as the dialog and holds the photo helper that
     * every result callback and button uses.
     */
    val viewModel: PhotoVerificationViewModel by viewModels()
    /**
     * Uses the parent fragment's ViewModelStore when there is one, so the instance is shared with
     * the parent; it falls back to this fragment's own store.
     */
    internal val verificationViewModel: VerificationViewModel by viewModels({ parentFragment ?: this })

    /**
     * Every view field is assigned only inside onCreateView, so reading one before the view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var root: FrameLayout
    lateinit var mImgCurrent: CornersImageView
    lateinit var mImgPreview: CornersImageView
    lateinit var mImgContainer: LinearLayout
    lateinit var mImgServer: ImageView
    lateinit var mBtnPhoto: Button
    lateinit var mBtnMatch: Button
    lateinit var mText: AppCompatTextView
    lateinit var mTitle1: AppCompatTextView
    lateinit var mTitle2: AppCompatTextView
    lateinit var btnClose: ImageButton

    lateinit var mProgressBar: ProgressBar
    lateinit var mProgressBar2: ProgressBar

    /**
     * Read from arguments in onCreate; it decides whether the close button is visible and whether
     * onCloseClick dismisses at all.
     */
    var isVerificationSkippable: Boolean = false
    /**
     * When true, onViewCreated hides the intro and launches the camera immediately, and the
     * permission settings action also dismisses the dialog.
     */
    var isOnVerification: Boolean = false
    /**
     * Stays 0 unless the argument is present and non-zero, because 0 is treated the same as
     * missing.
     */
    var finishTextUploadFromVerifyClick = 0

    internal val mInAppNotificationCenter: InAppNotificationCenter by inject()

    /**
     * Resolved on first access; it yields false when there is no arguments bundle.
     */
    internal val isOnRegistration: Boolean by lazy {
        arguments?.getBoolean("ARG_TAG_IS_ON_REGISTRATION", false) ?: false
    }

    /**
     * The screen's reaction to uiState: the app's merged observer, case 8 (preview after a shot, close
     * after the upload, retry after a failure, permission prompts).
     */
    private val observer: Observer<Any?> = SharedScreenObserver(this)

    override fun getTheme() = R.style.ApplicationTheme_FullScreenDialog

    /**
     * When the dialog is skippable and nothing is uploading, it drops the most recently queued
     * photo before dismissing. When the dialog is not skippable, it does nothing. It returns true
     * in both cases, so the close is always reported as handled.
     */
    override fun onCloseClick(): Boolean {
        if (isVerificationSkippable) {
            viewModel.mPhotoHelper?.let {
                if (!it.isUploading) {
                    if (!it.mUploadedPhotosDeque.isEmpty()) {
                        try {
                            // The emptiness check comes first, but a NoSuchElementException from
                            // removeLast is still caught and logged, so closing cannot crash here.
                            it.mUploadedPhotosDeque.removeLast()
                        } catch (ex: NoSuchElementException) {
                            Timber.d(ex)
                            AnalyticsLogger.logException(ex)
                        }
                    }
                }
            }
            dismiss()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the dialog frame; onStart then stretches the window to full
        // screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Light_Dialog)
        arguments?.let {
            isVerificationSkippable = it.getBoolean("ARG_TAG_SKIPPABLE", false)
            // A zero value counts as absent, so the field keeps its default.
            if (it.getInt("ARG_TAG_FINISH_TEXT", 0) != 0) {
                finishTextUploadFromVerifyClick = it.getInt("ARG_TAG_FINISH_TEXT")
            }
            isOnVerification = it.getBoolean("ARG_TAG_IS_ON_VERIFICATION", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return UI {
            frameLayout {
                backgroundColor = Color.parseColor("#FAFAFA")
                // A clickable, focusable root consumes taps that land on empty space.
                isClickable = true
                isFocusable = true
                root = this
                btnClose = imageButton {
                    backgroundResource = getSelectableItemBackgroundBorderlessResource()
                    imageResource = R.drawable.ic_close_black_24dp

                    isClickable = true
                    isFocusable = true

                    // This is only the first visibility; onViewCreated applies the same rule
                    // again.
                    if (isVerificationSkippable) visible() else gone()

                    onSingleClick { onCloseClick() }

                    val size = dip(8)
                    setPadding(size, size, size, size)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    margin = dip(8)
                    gravity = Gravity.START or Gravity.TOP
                }

                // A FrameLayout draws its later children on top, so the sample image covers this
                // spinner once it has loaded.
                frameLayout {
                    mProgressBar2 = progressBar {
                        visible()
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(8)
                        gravity = Gravity.CENTER
                    }
                    mImgServer = ankoView({ CornersImageView(it) }, 0) {
                        visible()
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setCornerRadius(12f, 12f, 12f, 12f)
                    }.lparams {
                        width = matchParent
                        height = dip(228)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(64)
                    marginEnd = dip(8)
                    marginStart = dip(8)
                }

                verticalLayout {
                    verticalLayout {
                        // Both images have weight 1 and width wrap, so they split the row evenly,
                        // with a 4dp margin on each side of the gap.
                        ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                            backgroundColor = Color.TRANSPARENT
                            visible()
                            mImgContainer = this
                            mImgCurrent = ankoView({ CornersImageView(it) }, 0) {
                                setCornerRadius(12f, 12f, 12f, 12f)
                            }.lparams(wrapContent, dip(213)) {
                                rightMargin = dip(4)
                                weight = 1f
                            }
                            mImgPreview = ankoView({ CornersImageView(it) }, 0) {
                                setCornerRadius(12f, 12f, 12f, 12f)
                            }.lparams(wrapContent, dip(213)) {
                                leftMargin = dip(4)
                                weight = 1f
                            }
                        }.lparams(matchParent, wrapContent)
                        // mTitle1 is the intro heading. mTitle2 and mText below it start invisible
                        // rather than gone, so their space is already reserved when they appear.
                        ankoView({ AppCompatTextView(it) }, 0) {
                            text = getString(R.string.photo_verification_preview_title)
                            gravity = Gravity.START
                            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                            textColor = Color.BLACK
                            textSize = 32f
                            // Auto-size lets the 32sp heading shrink in 2sp steps down to 12sp if
                            // it does not fit.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                this, 12, 32, 2, TypedValue.COMPLEX_UNIT_SP
                            )
                            setTypeface(typeface, Typeface.BOLD)
                            visible()
                            mTitle1 = this
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(32)
                        }
                        ankoView({ AppCompatTextView(it) }, 0) {
                            text = getString(R.string.photo_verification_finish_title)
                            gravity = Gravity.START
                            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                            textColor = Color.BLACK
                            textSize = 32f
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                this, 12, 32, 2, TypedValue.COMPLEX_UNIT_SP
                            )
                            setTypeface(typeface, Typeface.BOLD)
                            invisible()
                            mTitle2 = this
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(24)
                        }
                        ankoView({ AppCompatTextView(it) }, 0) {
                            text = getString(R.string.photo_verification_finish_text)
                            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                            textColor = Color.parseColor("#686868")
                            textSize = 16f
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                this, 9, 16, 2, TypedValue.COMPLEX_UNIT_SP
                            )
                            invisible()
                            mText = this
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            bottomMargin = dip(8)
                        }
                    }.lparams {
                        // Weight 1 inside the full-height column gives the text block the height
                        // the bottom buttons leave over.
                        width = wrapContent
                        height = wrapContent
                        weight = 1f
                    }

                    verticalLayout {
                        // The submit button starts gone; only the camera button is offered at
                        // first.
                        ankoView({ Button(ContextThemeWrapper(it, R.style.ButtonPrimary), null, 0) }, 0) {
                            minimumWidth = dip(280)
                            minimumHeight = dip(48)
                            text = getString(R.string.photo_verification_finish_btn_match)
                            textColor = Color.parseColor("#ffffff")
                            textSize = 17f
                            gone()
                            mBtnMatch = this
                        }.lparams(matchParent, wrapContent) {
                            bottomMargin = dip(12)
                        }.onSingleClick {
                            // Submits the queue. The click is tracked, then both buttons are
                            // hidden and the bottom spinner is shown before checkQue runs, so the
                            // user cannot submit again or retake a photo mid-submit. The bus event
                            // then reports the submission as a PhotoVerificationEvent(true, null).
                            mTrackService.trackEvent("click_verification_photos_submit")
                                .enqueue(TrackingRequestCallback)

                            mBtnMatch.gone()
                            mBtnPhoto.gone()
                            mProgressBar.visible()
                            mProgressBar.isIndeterminate = true
                            viewModel.mPhotoHelper?.checkQue()
                            AppDelegate.bus.post(VerificationEvents.PhotoVerificationEvent(true, null))
                        }
                        button {
                            minimumWidth = dip(280)
                            minimumHeight = dip(48)
                            backgroundResource = R.drawable.selector_btn_violet_solid
                            text = getString(R.string.photo_verification_preview_btn)
                            textColor = Color.parseColor("#ffffff")
                            textSize = 17f
                            visible()
                            mBtnPhoto = this
                        }.lparams(matchParent, wrapContent).onSingleClick {
                            // Opens the camera through the view model, passing this fragment so
                            // the result comes back to onActivityResult here.
                            viewModel.openCamera(this@PhotoVerificationFragment, true)
                        }
                        // The bottom spinner stays gone until submit; its 82dp bottom margin lifts
                        // it into the area the hidden buttons used.
                        progressBar {
                            this.gone()
                            mProgressBar = this
                        }.lparams(wrapContent, wrapContent) {
                            margin = dip(8)
                            bottomMargin = dip(82)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.BOTTOM
                        bottomMargin = dip(24)
                    }
                }.lparams(matchParent, matchParent) {
                    leftMargin = dip(24)
                    topMargin = dip(64)
                    rightMargin = dip(24)
                    gravity = Gravity.START or Gravity.TOP
                }
            }
        }.view
    }

    /**
     * The dialog window exists only from onStart on. Making it full size, undimmed and transparent
     * lets the root's own background show through, which is opaque in intro mode and transparent
     * in verification mode.
     */
    override fun onStart() {
        super.onStart()

        dialog?.let {
            it.window?.run {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isVerificationSkippable) btnClose.visible() else btnClose.gone()

        // In verification mode, everything but the image row is hidden and the camera opens right
        // away. Both spinners are also made determinate and gone.
        if (isOnVerification) {
            root.backgroundColor = Color.TRANSPARENT
            mImgServer.gone()
            mBtnPhoto.gone()
            mTitle1.gone()
            mProgressBar.isIndeterminate = false
            mProgressBar.gone()
            mProgressBar2.isIndeterminate = false
            mProgressBar2.gone()
            btnClose.gone()
            viewModel.openCamera(this, true)
        } else {
            mImgServer.visible()
            mBtnPhoto.visible()
            mTitle1.visible()
            mProgressBar2.isIndeterminate = true
            mProgressBar2.visible()
            root.backgroundColor = Color.parseColor("#FAFAFA")
        }

        // The sample selfie loads in both modes, even when mImgServer is gone.
        Glide.with(this)
            .load(R.drawable.selfie_photo)
            .apply(RequestOptions.centerCropTransform())
            .into(mImgServer)

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view never gets a second subscription.
        viewModel.uiState.observe(viewLifecycleOwner, observer)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results reach the take-photo helper only when a photo helper exists;
        // otherwise they are dropped.
        viewModel.mPhotoHelper?.mTakePhotoHelper?.let {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Only results with a photo helper present are handled. RESULT_OK goes down the photo path;
     * RESULT_CANCELED ends the upload state; any other result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.mPhotoHelper?.let {
            if (resultCode == Activity.RESULT_OK) {
                val takePhotoHelper = it.mTakePhotoHelper
                // 13 is the request code of the camera screen, which returns the photo path
                if (resultCode == Activity.RESULT_OK && requestCode == 13 && data!!.hasExtra("path")) {
                    val path = data.getStringExtra("path")
                    // A null or empty path is ignored, and so is a photo arriving while no
                    // take-photo listener is set.
                    if (!path.isNullOrEmpty()) {
                        val file = File(path)
                        if (takePhotoHelper.mOnTakePhotoListener != null) {
                            // A valid file is wrapped as a TakenPhoto and appended to the end of
                            // the deque, the same end that onCloseClick removes from, and the
                            // handler is told to start loading it. An invalid file is reported
                            // with its temp id and source instead.
                            if (takePhotoHelper.isValidation(file)) {
                                val photo = TakenPhoto(
                                    file, path,
                                    takePhotoHelper.getTempPhotoId(file), takePhotoHelper.mSource
                                )
                                val uploadHelper = takePhotoHelper.mOnLocalTakePhotoListener as UploadPhotoHelper
                                uploadHelper.mUploadedPhotosDeque.addLast(
                                    UploadedPhoto(photo.tempId, photo.file, true, photo.url, photo.uploadSource)
                                )
                                uploadHelper.mPhotoHandler?.onPhotoPrepareLoading(photo.file, photo.tempId)
                            } else {
                                val tempPhotoId = takePhotoHelper.getTempPhotoId(file)
                                (takePhotoHelper.mOnTakePhotoListener as UploadPhotoHelper)
                                    .onPhotoInvalid(file, tempPhotoId, takePhotoHelper.mSource)
                            }
                        }
                    }
                }
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Any cancel clears isUploading. Only request codes 8000 and 13 also report
                    // the cancelled temp photo id to the handler.
                    it.isUploading = false
                    if (requestCode == 8000 || requestCode == 13) {
                        it.mPhotoHandler?.onPhotoCanceled(it.mTempCroppedPhotoId)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Key events are subscribed again on every resume.
        subscribeOnKeyEvents()
    }
}
