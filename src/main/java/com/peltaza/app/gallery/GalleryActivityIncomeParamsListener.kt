/*
 * Reacts to photo taps and the send button from the selected photos panel, and each branches on
 * the view model's crop mode flag. In crop mode, a tap selects the matching crop page, and send
 * crops and saves every attached crop page. Otherwise, a tap opens PhotoViewActivity with a
 * shared-element transition, and send hands the selected photos to the repository. Both send paths
 * post StartUploadPhotos to the UI state and log tracking events along the way.
 */
package com.peltaza.app.gallery

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.gallery.crop.PhotoCropFragment
import com.peltaza.app.gallery.crop.CropAndSaveCallback
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.selectedpanel.SelectedPanelView
import com.peltaza.app.gallery.viewer.PhotoViewActivity

/**
 * Handles photo and send clicks from the selected photos panel
 * */
internal class GalleryActivityIncomeParamsListener(private val activity: GalleryActivity) : SelectedPanelView.SelectedPanelListener {

    override fun onPhotoClick(view: View, photos: List<PhotoItem>, initPosition: Int) {
        if(activity.viewModel.isCropMode) {
            // The tapped index is passed straight through as the crop page to select.
            activity.photoCropFragmentContainer?.selectPhotoCropFragment(initPosition)
        } else {
            val isFacebookQualifier = activity.viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier
            val photoViewParams = Bundle().apply {
                putParcelableArrayList(
                    "share_selected_photos",
                    ArrayList(photos)
                )
                putInt("init_position_arg", initPosition)
                // The same 102 is the request code passed to startActivityForResult below, so keep
                // both values in step.
                putInt("result_code", 102)
                putBoolean("is_fb", isFacebookQualifier)
            }

            val intent = Intent(activity, PhotoViewActivity::class.java).also {
                it.putExtra("shared_extras", photoViewParams)
            }
            // Uses the tapped view and its transitionName as the shared element of the scene
            // transition.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, Pair(view, view.transitionName)
            )
            activity.startActivityForResult(intent, 102, options.toBundle())
        }
    }

    override fun onSendClick() {
        if(activity.viewModel.isCropMode) {
            activity.trackService.trackEvent("gallery_crop_mode_upload_click").enqueue(TrackingRequestCallback)
            activity.photoCropFragmentContainer?.let { container ->
                val cropFragments = container.childFragmentManager.fragments.filterIsInstance<PhotoCropFragment>()
                if (cropFragments.isNotEmpty()) {
                    // Upload starts only once every crop page has finished loading its photo
                    if (cropFragments.all { it.loadPhotoComplete }) {
                        container.trackService.trackEvent("gallery_crop_mode_photo_ready_to_upload").enqueue(TrackingRequestCallback)
                        cropFragments.forEach { fragment ->
                            if (fragment.view != null) {
                                val fromAlbum = fragment.photo.fromAlbum
                                fragment.blockingView?.isClickable = true
                                fragment.gestureCropImageView?.cropAndSaveImage(
                                    fragment.compressFormat ?: android.graphics.Bitmap.CompressFormat.JPEG,
                                    fragment.compressQuality,
                                    CropAndSaveCallback(fragment, fromAlbum)
                                )
                            } else {
                                container.trackService.trackEvent("gallery_crop_fragment_not_attached_on_save").enqueue(TrackingRequestCallback)
                            }
                        }
                        // postValue hands the value to the main thread, so observers see
                        // StartUploadPhotos only after this method returns.
                        container.viewModel._uiState.postValue(GalleryUiState.StartUploadPhotos)
                    } else {
                        // If any page is still loading, the whole send is abandoned: no page is
                        // saved and no upload state is posted.
                        container.trackService.trackEvent("gallery_crop_mode_photo_not_ready_to_upload").enqueue(TrackingRequestCallback)
                    }
                }
            }
        } else {
            activity.trackService.trackEvent("gallery_scale_mode_upload_click").enqueue(TrackingRequestCallback)
            val viewModel = activity.viewModel
            // An empty selection skips the repository call, but StartUploadPhotos is still posted
            // below. toList passes a copy, so later selection changes do not alter the upload
            // list.
            if (viewModel.selectedPhotos.isNotEmpty()) {
                viewModel.repository.startUploadPhotos(viewModel.selectedPhotos.toList())
            }
            viewModel._uiState.postValue(GalleryUiState.StartUploadPhotos)
        }
    }
}
