/*
 * Camera callback that, once the fragment's elapsed recording time exceeds minDuration (compared
 * as raw values, with no unit conversion), resets that time to 0, gives the clip to the presenter
 * for preview if its view is attached, and closes the camera.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.VideoResult

internal class RecordLiveCoverCameraListener(
    private val fragment: RecordLiveCoverFragment,
    private val minDuration: Long
) : CameraListener() {

    override fun onVideoTaken(result: VideoResult) {
        val file = result.file

        if(fragment.updatedTime > minDuration) {
            fragment.updatedTime = 0

            val presenter = fragment.presenter
            if (presenter.isViewAttached) {
                presenter.resultVideoFile = file
                presenter.mvpView.showPreview(file)
            }

            fragment.cameraView.close()
        }
    }
}
