/*
 * Album entry whose photo list sits in an AtomicReference, so the whole list can be swapped
 * without replacing the album value.
 */
package com.peltaza.app.gallery.data

import java.util.concurrent.atomic.AtomicReference

data class AlbumItem(
    val id: Long,
    val name: String,
    val cover: PhotoItem? = null,
    val photos: AtomicReference<List<GalleryPhotoItem>> = AtomicReference(listOf()),
    val isRecent: Boolean = false,
    val count: Int? = 0,
    val isFacebookAlbums: Boolean = false,
)
