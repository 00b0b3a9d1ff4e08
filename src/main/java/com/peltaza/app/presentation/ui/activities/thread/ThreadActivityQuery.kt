/*
 * Maps one chosen upload source onto the helper's photo-taking calls and reports that choice as an
 * analytics event. For gallery and Facebook sources the boolean passed is true for the SINGLE
 * variant and false for MULTIPLE. For camera sources only the first takePhotoCamera flag differs,
 * and it is true for CAM_VERIFICATION. The URI source starts no picker and hands the given file
 * straight to onPhotoTaken or onTakeFailed. Each of the seven handled sources ends with one
 * trackEvent call enqueued on TrackingRequestCallback.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.model.pojo.utility.TakenPhoto
import com.peltaza.app.presentation.ui.utils.media.photo.PhotoHandler
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper

import java.io.File

/**
 * The chosen upload source for an UploadPhotoHelper: starts its picker and sends one tracking event.
 * The body is the UploadPhotoHelper branch of the R8-merged ThreadActivityListeners.
 */
class ThreadActivityQuery(private val helper: UploadPhotoHelper) : PhotoHandler.QueryUploadSourceListener {

    override fun query(source: TakePhotoHelper.UploadSource) {
        // run makes the helper the receiver, so mTakePhotoHelper, mTrackService, onPhotoTaken and
        // onTakeFailed all resolve on it.
        helper.run {
            // Sources not listed here reach the else branch, which starts no picker and sends no
            // event.
            when (source) {
                TakePhotoHelper.UploadSource.GALLERY_MULTIPLE -> {
                    mTakePhotoHelper.takeGalleryPhoto(false)
                    // The picker is started before the event is sent, and trackEvent gets the same
                    // true and null arguments for every source.
                    mTrackService.trackEvent("photo_upload_source_gallery_multiple_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.GALLERY_SINGLE -> {
                    mTakePhotoHelper.takeGalleryPhoto(true)
                    mTrackService.trackEvent("photo_upload_source_gallery_single_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.CAM -> {
                    mTakePhotoHelper.takePhotoCamera(false, false)
                    mTrackService.trackEvent("photo_upload_source_cam_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.CAM_VERIFICATION -> {
                    mTakePhotoHelper.takePhotoCamera(true, false)
                    mTrackService.trackEvent("photo_upload_source_cam_verification_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.FB_MULTIPLE -> {
                    mTakePhotoHelper.takeFacebookPhoto(false)
                    mTrackService.trackEvent("photo_upload_source_fb_multiple_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.FB_SINGLE -> {
                    mTakePhotoHelper.takeFacebookPhoto(true)
                    mTrackService.trackEvent("photo_upload_source_fb_single_click", true, null).enqueue(TrackingRequestCallback)
                }
                // No picker runs here. mSource is set first because the TakenPhoto built below
                // reads it. A null data path calls onTakeFailed instead, and the event is tracked
                // in both cases.
                TakePhotoHelper.UploadSource.URI -> {
                    mTakePhotoHelper.mSource = TakePhotoHelper.UploadSource.URI
                    // The uri carried by the source is resolved here, and the result names both
                    // the File and the path stored in the TakenPhoto.
                    val dataUri = mTakePhotoHelper.getDataUri(source.uri)
                    if (dataUri != null) {
                        val file = File(dataUri)
                        onPhotoTaken(TakenPhoto(file, dataUri, mTakePhotoHelper.getTempPhotoId(file), mTakePhotoHelper.mSource))
                    } else {
                        onTakeFailed()
                    }
                    mTrackService.trackEvent("photo_upload_source_uri_click", true, null).enqueue(TrackingRequestCallback)
                }
                else -> Unit
            }
        }
    }
}
