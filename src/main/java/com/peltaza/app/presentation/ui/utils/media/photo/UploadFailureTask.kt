package com.peltaza.app.presentation.ui.utils.media.photo

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.data.model.pojo.utility.UploadedPhoto

/**
 * Fails a photo whose upload request could not be built, then frees the queue for the next one;
 * posted to the main thread.
 */
internal class UploadFailureTask(
    private val helper: UploadPhotoHelper,
    private val error: Throwable,
    private val photo: UploadedPhoto
) : Runnable {
    override fun run() {
        helper.isUploading = false
        helper.mPhotoHandler?.onPhotoFailed(ErrorResponse.getApiErrorResponse(error), photo.id)
        helper.checkQue()
    }
}
