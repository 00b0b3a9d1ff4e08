package com.peltaza.app.gallery.repository.common

import com.peltaza.app.gallery.data.PhotoItem

/** Photos still being uploaded, grouped by the screen the upload was started from. */
class GalleryPhotoTmp {
    var uploadSource: GalleryUploadSource? = null
    val tmpUploadPhotos = mutableMapOf<GalleryUploadSource?, MutableList<PhotoItem>>()

    /** Opens a list for the current source, if there is one and it has none yet. */
    fun initUploadTmp() {
        val source = uploadSource ?: return
        tmpUploadPhotos.getOrPut(source) { mutableListOf() }
    }

    fun removeTmpUploadPhoto(photoId: Long) {
        tmpUploadPhotos.values.forEach { photos -> photos.removeAll { it.id == photoId } }
    }
}
