package com.peltaza.app.presentation.ui.utils.media.photo

/**
 * Hands an upload progress report to the helper's photo handler; posted to the main thread.
 */
internal class UploadProgressTask(
    private val helper: UploadPhotoHelper,
    private val progress: Int,
    private val photoTempId: Long
) : Runnable {
    override fun run() {
        helper.mPhotoHandler?.transferred(progress, photoTempId)
    }
}
