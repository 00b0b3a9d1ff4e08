/*
 * Reads the device's images through MediaStore and turns them into albums and pages of photos,
 * leaving LiveData, tab preparation and upload work to BaseGalleryPhotoRepositoryImpl. loadAlbums
 * builds the album set once from a full image query and hands it to prepareTabs.
 * loadMorePhotosByAlbum appends photos to an album that is already in albumsLiveData, so it adds
 * nothing until albums have been posted there. A missing cursor posts OnCursorLoadFailed to
 * uploadPhotosState; exceptions raised while reading are also logged and tracked.
 */
package com.peltaza.app.gallery.repository

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.data.AlbumItem
import com.peltaza.app.gallery.data.MakePhotoItem
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import kotlin.random.Random

class StorageGalleryPhotoRepositoryImpl(
    private val context: Context,
    uploadMediaService: UploadMediaService,
    trackService: TrackService,
) : BaseGalleryPhotoRepositoryImpl(context, uploadMediaService, trackService) {
    /*
    * to get real path of image by using the column DATA of provider
    * */
    override fun getRealPathFromUri(uri: Uri, isCrop: Boolean): String? {
        // Returns null when the provider gives no cursor, when the cursor has no rows, or when the
        // DATA value is null. A provider without the DATA column makes getColumnIndexOrThrow
        // throw, and use closes the cursor in every case.
        return context.contentResolver.query(
            uri,
            arrayOf(
                MediaStore.Images.ImageColumns.DATA,
            ),
            null,
            null,
            null
        )?.use { cursor ->
            val data = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            if (!cursor.moveToFirst() || cursor.isNull(data)) null else cursor.getString(data)
        }
    }

    @SuppressLint("InlinedApi")
    override fun loadAlbums() {
        // Queries every image in data, newest first by DATE_TAKEN, so the first usable row becomes
        // the cover of the recent album, and each bucket's first row becomes that bucket's cover.
        val cursor = context.contentResolver.query(
            data,
            arrayOf(
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
            ),
            null,
            null,
            "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
        ) ?: run {
            uploadPhotosState.postValue(GalleryUploadPhotosState.OnCursorLoadFailed)
            return
        }

        // The whole scan runs inside runCatching, so a bad column or a provider error reaches
        // onFailure instead of crashing; the resulting set goes to prepareTabs.
        runCatching {
            val set = mutableSetOf<AlbumItem>()
            if (cursor.moveToFirst()) {
                val bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
                val bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)

                var isRecentAlbums = false
                do {
                    val bucketDisplayName = if (cursor.isNull(bucketDisplayNameIndex)) null else cursor.getString(bucketDisplayNameIndex)
                    val bucketId = if (cursor.isNull(bucketIdIndex)) null else cursor.getLong(bucketIdIndex)
                    val id = if (cursor.isNull(idIndex)) null else cursor.getLong(idIndex)
                    val uri = id?.run { Uri.withAppendedPath(data, java.lang.String.valueOf(this)) }
                    // Rows without an id are skipped entirely, so they create neither the recent
                    // album nor a bucket album.
                    if (id != null && uri != null) {
                        if (!isRecentAlbums) {
                            isRecentAlbums = true
                            // The recent album is inserted once, at the first row that has an id.
                            // It uses id -1 and the full cursor count, so rows in buckets A, A and
                            // B give a count of 3. Its photos start as a single MakePhotoItem with
                            // a random id.
                            set.add(
                                AlbumItem(
                                    id = -1,
                                    name = recentBucketName,
                                    cover = PhotoItem(
                                        id = id,
                                        uri = uri,
                                    ),
                                    isRecent = true,
                                    count = cursor.count,
                                ).apply {
                                    photos.getAndSet(
                                        listOf(
                                            MakePhotoItem(Random.nextLong())
                                        )
                                    )
                                }
                            )
                        }
                        // A bucket is added only the first time it appears, and only when both its
                        // id and its name are present. Its count comes from a separate query
                        // filtered on that bucket, which is closed right after counting; the count
                        // is 0 if that query returns null.
                        if (set.none { it.id == bucketId } && bucketId != null && bucketDisplayName != null) {
                            val query = context.contentResolver.query(
                                data,
                                null,
                                "${MediaStore.Images.ImageColumns.BUCKET_ID} = '$bucketId'",
                                null,
                                "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
                            )
                            val size = query?.count ?: 0
                            query?.close()
                            set.add(
                                AlbumItem(
                                    id = bucketId,
                                    name = bucketDisplayName,
                                    cover = PhotoItem(
                                        id = id,
                                        uri = uri,
                                    ),
                                    count = size,
                                )
                            )
                        }
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
            // When no row yielded an album, a recent album without a cover is still added, so on
            // success prepareTabs always gets at least one album.
            if (set.isEmpty()) {
                set.add(
                    AlbumItem(
                        id = -1,
                        name = recentBucketName,
                        isRecent = true,
                    ).apply {
                        photos.getAndSet(
                            listOf(
                                MakePhotoItem(Random.nextLong())
                            )
                        )
                    }
                )
            }
            set
        }.onSuccess { set -> prepareTabs(set) }.onFailure { t ->
            trackService.trackEvent(
                "photo_gallery_upload_fail",
                "${t.javaClass.simpleName}: ${t.message}"
            ).enqueue(TrackingRequestCallback)
            AnalyticsLogger.logException(t)
            uploadPhotosState.postValue(GalleryUploadPhotosState.OnCursorLoadFailed)
        }
    }

    @SuppressLint("InlinedApi")
    override fun loadMorePhotosByAlbum(allTab: Boolean, albumId: Long, offset: Int, limit: Int) {
        // A null selection queries images from every bucket for the all tab; otherwise only the
        // requested bucket is queried.
        val selection = if (allTab) {
            null
        } else {
            "${MediaStore.Images.ImageColumns.BUCKET_ID} = '$albumId'"
        }
        val cursor = context.contentResolver.queryImages(selection, offset, limit)
        if (cursor == null) {
            uploadPhotosState.postValue(GalleryUploadPhotosState.OnCursorLoadFailed)
            return
        }
        // Takes a snapshot of the current albums; if it holds no album with albumId, every row is
        // read but nothing is added.
        val albumItemList = albumsLiveData.value.orEmpty()
        runCatching {
            if (cursor.moveToFirst()) {
                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)
                do {
                    val id = if (cursor.isNull(idIndex)) null else cursor.getLong(idIndex)
                    val uri = id?.run { Uri.withAppendedPath(data, java.lang.String.valueOf(this)) }
                    if (id != null && uri != null) {
                        val albumItem = albumItemList.firstOrNull { it.id == albumId }
                        albumItem?.let {
                            val photoItem = PhotoItem(
                                id = id,
                                uri = uri,
                                fromAlbum = it.name,
                            )

                            // Each photo is appended by copying the album's current list and
                            // setting the copy, so an album with 2 photos and a 3-row page ends
                            // with 5.
                            it.photos.set(
                                it.photos.get().toMutableList().apply {
                                    add(photoItem)
                                }
                            )
                        }
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
        }.onSuccess {
            // The same list instance is posted back after its albums' photos were changed in
            // place, so observers receive an updated object rather than a new list.
            albumsLiveData.postValue(albumItemList)
        }.onFailure { t ->
            AnalyticsLogger.logException(t)
            // Failures are logged and tracked under the same event name loadAlbums uses, then
            // reported as OnCursorLoadFailed.
            trackService.trackEvent(
                "photo_gallery_upload_fail",
                "${t.javaClass.simpleName}: ${t.message}"
            ).enqueue(TrackingRequestCallback)
            uploadPhotosState.postValue(GalleryUploadPhotosState.OnCursorLoadFailed)
        }
    }

}
