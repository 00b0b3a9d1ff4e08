package com.peltaza.app.presentation.ui.utils.media.photo

/**
 * Hears about a photo once it has been taken or picked.
 */
interface UploadPhotoListener {
    fun onPhotoTaken(result: PhotoHandlerResult)
}
