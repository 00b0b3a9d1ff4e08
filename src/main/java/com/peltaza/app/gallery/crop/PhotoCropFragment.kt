/*
 * Shows one gallery photo in a uCrop view so it can be cropped and marked selected. onCreate must
 * run first: it reads the required PhotoItem and resolves the shared view model, whose qualifier
 * depends on the is_fb argument. onCreateView then configures the crop view and starts loading the
 * photo into a cache file. It also lays a transparent click-blocking view over the photo box,
 * which the load listener releases once the image is ready.
 */
package com.peltaza.app.gallery.crop

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.GalleryActivityViewModel
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.ui.visible
import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.Qualifier
import timber.log.Timber

class PhotoCropFragment : Fragment() {

    private lateinit var overlayView: OverlayView
    lateinit var gestureCropImageView: GestureCropImageView
    private lateinit var photoCheckBox: CheckBox
    lateinit var viewModel: GalleryActivityViewModel
    lateinit var photo: PhotoItem
    private lateinit var uCropView: UCropView

    /**
     * Kept in a field rather than per view, so one instance is reused on every onCreateView; it
     * stays clickable until onLoadComplete.
     */
    var blockingView: View? = null

    /**
     * Set to true only in onLoadComplete and reset to false on a load failure.
     */
    var loadPhotoComplete: Boolean = false

    /**
     * Resolved on first access in onCreate: is_fb true picks FACEBOOK, while false, a missing key
     * or no arguments pick STORAGE.
     */
    private val viewModelQualifier: Qualifier by lazy {
        if (arguments?.getBoolean("is_fb", false) == true) {
            GalleryQualifier.FACEBOOK.qualifier
        } else {
            GalleryQualifier.STORAGE.qualifier
        }
    }

    val trackService: TrackService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing photo_item fails fast with IllegalArgumentException, since every later step
        // uses photo.
        photo = arguments?.getParcelable("photo_item")
            ?: throw IllegalArgumentException("Photo item in crop fragment must me not null")
        // The view model is shared with the host activity, so other fragments using the same
        // qualifier see the same selection state.
        viewModel = sharedViewModel<GalleryActivityViewModel>(viewModelQualifier).value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.crop_fragment, container, false).apply {

            val position = arguments?.getInt("position_container")

            uCropView = this.findViewById(R.id.ucrop)

            gestureCropImageView = uCropView.cropImageView.apply {

                setPadding(0, 0, 0, 0)
            }

            overlayView = uCropView.overlayView.apply {
                setPadding(0, 0, 0, 0)
            }

            with(gestureCropImageView) {
                setTransformImageListener(photoCropImageListener)
            }
            photoCheckBox = this.findViewById(R.id.checkBox)
            photoCheckBox.setOnClickListener { viewModel.selectPhoto(photo, false) }
            // Posted so the initial checked state is applied on a later pass of the main thread,
            // after inflation has finished.
            photoCheckBox.post(this@PhotoCropFragment::setInitialCheckBox)


            // Each photo id gets its own temp file in the cache directory, so cropping the same
            // photo again writes to the same path.
            val destinationUri = Uri.fromFile(File(
                requireContext().cacheDir, "peltaza_edit_temp+${photo.id}.jpg"
            ))

            val sourceUri = photo.uri

            gestureCropImageView.run {
                // This 0 is replaced further down by the stored width once the preferences have
                // been read.
                setMaxBitmapSize(0)
                setMaxScaleMultiplier(10f)
                setImageToWrapCropBoundsAnimDuration(500L)
            }
            // Freestyle mode is switched on or off. Fixed mode gets a 2x2 grid and a square
            // target ratio.
            overlayView.setFreestyleCropEnabled(viewModel.isFreestyleCropMode)
            if (!viewModel.isFreestyleCropMode) {
                overlayView.run {
                    setCircleDimmedLayer(false)
                    setShowCropFrame(true)
                    setShowCropGrid(true)
                    setCropGridRowCount(2)
                    setCropGridColumnCount(2)
                }
                val allowedAspectRatios = ArrayList<AspectRatio>()
                allowedAspectRatios.add(AspectRatio("9x9", 9f, 9f))

                // 9 divided by 9 gives 1.0, so fixed mode forces a square crop.
                val mTargetAspectRatio = allowedAspectRatios[0].aspectRatioX / allowedAspectRatios[0].aspectRatioY
                gestureCropImageView.targetAspectRatio = mTargetAspectRatio
            }
            // Any exception while reading preferences or setting the image is logged, and the
            // parent is hidden if it is a PhotoCropFragmentContainer.
            kotlin.runCatching {
                val minWidth = GalleryPrefs.sharedPreferences.getInt("width", 1500)
                val minHeight = GalleryPrefs.sharedPreferences.getInt("height", 1500)
                val minCompression = GalleryPrefs.sharedPreferences.getInt("compression", 80)
                val res = GalleryResizeUploadPhotoValue(minWidth, minHeight, minCompression)

                // The stored width, which defaults to 1500, becomes the maximum bitmap size.
                gestureCropImageView.setMaxBitmapSize(res.width)
                // The outcome of this load is reported through photoCropImageListener, which was
                // set earlier.
                gestureCropImageView.setImageUri(sourceUri, destinationUri)
            }.onFailure {
                AnalyticsLogger.logException(it)
                (parentFragment as? PhotoCropFragmentContainer)?.hide()
            }


            // allowedGestures[0] is SCALE (1), so scaling is enabled and rotation, which needs 2
            // or 3, is disabled.
            gestureCropImageView.isScaleEnabled = allowedGestures[0] == SCALE || allowedGestures[0] == ALL
            gestureCropImageView.isRotateEnabled = allowedGestures[0] == ROTATE || allowedGestures[0] == ALL

            // Overlay that intercepts clicks until the photo has loaded
            if (blockingView == null) {
                // It fills the parent and is clickable, so it swallows taps on the photo box until
                // the image has loaded.
                blockingView = View(requireContext())
                val param = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
                blockingView!!.layoutParams = param
                blockingView!!.isClickable = true
            }
            blockingView!!.setBackgroundColor(Color.TRANSPARENT)
            (this.findViewById<View>(R.id.ucrop_photobox) as? ViewGroup)?.addView(blockingView)

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "PhotoCropFragment")
    }

    private fun setInitialCheckBox() {
        // If the photo is not marked unselected, the box is checked and markSelect gets false;
        // otherwise the box is unchecked and markSelect gets true.
        with(!viewModel.isUnSelected(photo)) {
            photoCheckBox.isChecked = this
            viewModel.markSelect(photo,!this)
        }
    }

    private val photoCropImageListener = object : TransformImageView.TransformImageListener {

        override fun onLoadComplete() {
            (this@PhotoCropFragment.view as? ViewGroup ?: return).run {
                TransitionManager.beginDelayedTransition(this, Fade())
                uCropView.visible()
            }
            blockingView?.isClickable = false
            loadPhotoComplete = true
            trackService.trackEvent(
                action = "gallery_crop_prepare_to_show_complete"
            ).enqueue(TrackingRequestCallback)
        }

        override fun onLoadFailure(e: Exception) {
            // blockingView is left clickable here, so taps on the photo box stay blocked after a
            // failed load.
            loadPhotoComplete = false
            trackService.trackEvent(
                action = "gallery_crop_prepare_to_show_failed",
                data = "${e::class.java.simpleName}: ${e.message}"
            ).enqueue(TrackingRequestCallback)
            Timber.e(e)
        }

        override fun onRotate(currentAngle: Float) {
        }

        override fun onScale(currentScale: Float) {
        }
    }

    private val SCALE = 1
    private val ROTATE = 2
    private val ALL = 3

    var compressFormat: Bitmap.CompressFormat? = Bitmap.CompressFormat.JPEG
    var compressQuality: Int = 100
    /**
     * Only the first entry is read, in onCreateView, after construction, so its place after
     * photoCropImageListener does not matter.
     */
    private var allowedGestures: IntArray = intArrayOf(SCALE, ROTATE, ALL)
}
