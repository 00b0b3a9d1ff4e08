package com.peltaza.app.gallery.repository.common

import androidx.lifecycle.MediatorLiveData
import com.peltaza.app.gallery.repository.GalleryPhotoRepository

/**
 * Joins the upload states of every gallery repository (one per [GalleryQualifier]) into one
 * stream, so a screen sees its uploads whichever source the photos came from.
 */
class GalleryUploadStateHolder(val repositories: List<GalleryPhotoRepository>) {
    val uploadStateMediator = MediatorLiveData<GalleryUploadPhotosState>().apply {
        repositories.forEach { repository ->
            addSource(repository.getUploadPhotosStateLiveData()) { state -> value = state }
        }
    }
}
