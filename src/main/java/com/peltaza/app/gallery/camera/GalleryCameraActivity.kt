/*
 * Gallery camera screen that sends tracking events when a photo is offered for retake and returns
 * a new picture to the caller as an already selected PhotoItem. Every tracking call is enqueued
 * with TrackingRequestCallback rather than awaited.
 */
package com.peltaza.app.gallery.camera

import android.content.Intent
import android.net.Uri
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.data.PhotoItem
import java.io.File
import kotlin.random.Random
import org.koin.android.ext.android.inject

internal class GalleryCameraActivity : BaseCameraActivity() {

    @Suppress("MemberVisibilityCanBePrivate")
    val trackingService by inject<TrackService>()

    override fun onRetakePhoto(photoId: String) {
        trackingService.trackEvent("pageview_galleryCameraPhoto")
            .enqueue(TrackingRequestCallback)
        // The first callback logs the use-photo click and the second logs the retake click, both
        // with the photo page view as context.
        showRetakeView(
            photoId,
            {
                trackingService.trackEventAndCtx(
                    "click_galleryCameraPhoto_usePhoto",
                    "pageview_galleryCameraPhoto"
                ).enqueue(TrackingRequestCallback)
            },
            {
                trackingService.trackEventAndCtx(
                    "click_galleryCameraPhoto_retake",
                    "pageview_galleryCameraPhoto"
                ).enqueue(TrackingRequestCallback)
            }
        )
    }

    override fun onPictureTakenResult(imageFile: File) {
        // The id comes from Random, not from the file.
        val photo = PhotoItem(
            Random.nextLong(),
            Uri.fromFile(imageFile),
            isChecked = true
        )
        // Callers read the photo from the "photo_camera" extra under result code 103.
        setResult(103, Intent().apply {
            putExtra("photo_camera", photo)
        })
        finish()
    }
}
