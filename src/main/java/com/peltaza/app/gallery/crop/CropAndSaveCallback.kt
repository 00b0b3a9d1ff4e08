/*
 * Receives the result of a uCrop crop-and-save. On success it sends a tracking event tagged with
 * the source album and queues the saved file for upload through the fragment's view model
 * repository. On failure it tracks the error message and logs the throwable.
 */
package com.peltaza.app.gallery.crop

import android.net.Uri
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.gallery.data.PhotoItem
import com.yalantis.ucrop.callback.BitmapCropCallback
import kotlin.random.Random
import timber.log.Timber

class CropAndSaveCallback(
    private val fragment: PhotoCropFragment,
    private val fromAlbum: String?
) : BitmapCropCallback {

    override fun onBitmapCropped(
        resultUri: Uri,
        imageWidth: Int,
        imageHeight: Int
    ) {
        fragment.trackService.trackEvent(
            action = "gallery_\u0441rop_and_save_success",
            data = "from album: $fromAlbum"
        ).enqueue(TrackingRequestCallback)

        fragment.viewModel.repository.startUploadCropPhoto(PhotoItem(
            Random.nextLong(),
            resultUri,
            fromAlbum = fromAlbum
        ))
    }

    override fun onCropFailure(t: Throwable) {
        fragment.trackService.trackEvent(
            action = "gallery_\u0441rop_and_save_failed",
            data = t.message
        ).enqueue(TrackingRequestCallback)
        Timber.wtf(t)
    }
}
