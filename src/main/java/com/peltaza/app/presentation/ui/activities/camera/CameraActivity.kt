/*
 * Returns a captured photo to the calling activity and tracks page views and clicks around the
 * retake screen supplied by BaseCameraActivity.
 */
package com.peltaza.app.presentation.ui.activities.camera

import android.content.Intent
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.camera.BaseCameraActivity
import java.io.File
import org.koin.android.ext.android.inject

class CameraActivity : BaseCameraActivity() {
    private val trackingService: TrackService by inject()

    /**
     * The file path goes back under the "path" extra with RESULT_OK, and the activity then
     * finishes.
     */
    override fun onPictureTakenResult(imageFile: File) {
        val intent = Intent()
        intent.putExtra("path", imageFile.path)

        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onRetakePhoto(photoFilePath: String) {
        //tracking
        trackingService.trackEvent("pageview_registrationCameraPhoto").enqueue(TrackingRequestCallback)

        // The first callback tracks the use-photo click and the second the retake click, both
        // under the camera photo page context.
        showRetakeView(photoFilePath, {
            //tracking
            trackingService.trackEventAndCtx("click_registrationCameraPhoto_usePhoto", "pageview_registrationCameraPhoto")
                .enqueue(TrackingRequestCallback)
        }, {
            //tracking
            trackingService.trackEventAndCtx("click_registrationCameraPhoto_retake", "pageview_registrationCameraPhoto").enqueue(TrackingRequestCallback)
        })
    }
}
