/*
 * Defines the contract each gallery source implements. LiveData getters expose the tabs, an
 * album's photos in two item forms and the upload state. The update, load, init and start methods
 * feed those streams, so callers observe the results instead of receiving return values.
 */
package com.peltaza.app.gallery.repository

import android.net.Uri
import androidx.lifecycle.LiveData
import com.peltaza.app.gallery.data.GalleryPhotoItem
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.data.TabItem
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadSource

interface GalleryPhotoRepository {
    fun getTabsLiveData(): LiveData<List<TabItem>>
    fun getPhotosByAlbumLiveData(albumId: Long): LiveData<List<GalleryPhotoItem>>
    fun getPhotosViewByAlbumLiveData(albumId: Long): LiveData<List<PhotoItem>>
    fun getUploadPhotosStateLiveData(): LiveData<GalleryUploadPhotosState>

    fun updateMultipleSelectPhotos(selectedPhotos: List<PhotoItem>)
    fun updateUploadSource(source: GalleryUploadSource)
    fun updateAlbumsPhoto(albumsPhoto: PhotoItem)

    fun loadAlbums()
    /**
     * Pages through an album's photos by offset and limit; allTab marks the tab that covers every
     * album rather than a single bucket.
     */
    fun loadMorePhotosByAlbum(
        allTab: Boolean,
        albumId: Long,
        offset: Int,
        limit: Int,
    )

    fun initUploadParams(
        galleryUploadValue: GalleryResizeUploadPhotoValue,
        matchId: Long,
        title: String,
        caption: String,
        uploadReferenceId: String,
    )

    fun getRealPathFromUri(uri: Uri, isCrop: Boolean): String?

    fun startUploadPhotos(selectedPhotos: List<PhotoItem>)
    fun startUploadCropPhoto(cropImage: PhotoItem)

    fun clearCache()
}
