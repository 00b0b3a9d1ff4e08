/*
 * Waits 100 ms, then requests the fragment's next 50 photos at its current offset.
 */
package com.peltaza.app.gallery.albums

import kotlinx.coroutines.delay

suspend fun loadMorePhotosAfterDelay(fragment: GalleryAlbumFragment) {
    delay(100)
    fragment.viewModel.loadMorePhotosByAlbum(
        fragment.isRecent,
        fragment.albumId,
        50,
        fragment.offset
    )
}
