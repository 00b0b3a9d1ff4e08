package com.peltaza.app.gallery.repository.common

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/** The gallery's photo sources; each has its own repository and view model in Koin. */
enum class GalleryQualifier(val qualifier: Qualifier) {
    STORAGE(named("gallery_storage")),
    FACEBOOK(named("gallery_facebook")),
}
