package com.peltaza.app.gallery.repository.common

/** The screen an upload was started from. */
enum class GalleryUploadSource {
    EDIT_PROFILE,
}
