package com.peltaza.app.gallery.repository.common

import android.net.Uri

/**
 * Upload states the gallery repositories post while photos are prepared and uploaded one by one.
 */
sealed class GalleryUploadPhotosState {

    /** A photo was queued; [tmpUri] shows it until the server id is known. */
    data class OnPrepareLoading(val tmpUri: Uri, val photoId: Long) : GalleryUploadPhotosState()

    data class OnUploadProgress(val progress: Int, val photoId: Long) : GalleryUploadPhotosState()

    /**
     * The photo [photoId] was stored by the server as [newPhotoId]. Each screen marks the state
     * with its own tag once it has acted on it, so a re-delivered state is not handled twice.
     */
    data class OnUploadFinish(val photoId: Long, val serverId: Long) : GalleryUploadPhotosState() {
        val newPhotoId: Long get() = serverId
        val handledTags: MutableSet<String> = mutableSetOf()

        fun isHandled(tag: String): Boolean = tag in handledTags

        fun handle(tag: String) {
            handledTags.add(tag)
        }
    }

    data class OnUploadFailed(val photoId: Long, val error: Throwable) : GalleryUploadPhotosState()

    /** The device's or Facebook's albums could not be read. */
    object OnCursorLoadFailed : GalleryUploadPhotosState()

    object Finish : GalleryUploadPhotosState()

    object Stop : GalleryUploadPhotosState()
}
