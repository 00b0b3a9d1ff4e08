/*
 * Loads the signed-in Facebook user's photo albums and album photos through the Graph API and
 * turns them into AlbumItem and PhotoItem values for the gallery's LiveData. loadAlbums resets
 * state and starts a blocking albums request; its callback parses each page in a coroutine,
 * fetches each album's cover with a further synchronous request, gathers albums into a shared set,
 * and then either requests the next page or hands the set to prepareTabs. loadMorePhotosByAlbum
 * pages through one album's photos asynchronously and keeps the latest cursor per album in the
 * pagination list. getRealPathFromUri resolves a Uri to a file path, either from MediaStore or by
 * re-encoding the image into a temporary JPEG. Failures are logged, tracked and reported as
 * OnCursorLoadFailed.
 */
package com.peltaza.app.gallery.repository

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.facebook.photo.Album
import com.peltaza.app.common.data.model.facebook.photo.Image
import com.peltaza.app.common.data.model.facebook.photo.Page
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.concurrentMap
import com.peltaza.app.gallery.data.AlbumItem
import com.peltaza.app.gallery.data.MakePhotoItem
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class FacebookGalleryPhotoRepositoryImpl(
    private val context: Context,
    uploadMediaService: UploadMediaService,
    trackService: TrackService,
) : BaseGalleryPhotoRepositoryImpl(context, uploadMediaService, trackService) {

    /**
     * Accumulates albums across every page of one album load; it is read and written under its own
     * lock inside the mapping block and emptied after each prepareTabs call.
     */
    private val tmpGraphFacebookAlbums = mutableSetOf<AlbumItem>()
    /**
     * Set once the first collected album has received the MakePhotoItem, so a whole multi-page
     * load adds that item to exactly one album; loadAlbums and clearCache reset it.
     */
    private var makePhotoItem = false
    /**
     * One entry per album id holding the last Page returned for that album's photos, used to build
     * the "after" parameter of the next loadMorePhotosByAlbum call.
     */
    private val pagination = mutableListOf<Pagination>()

    /**
     * Resets both LiveData lists to empty and drops the album set, the make-photo flag and every
     * stored photo cursor, so the next load starts from the first page.
     */
    override fun clearCache() {
        tabLiveData.postValue(emptyList())
        albumsLiveData.postValue(emptyList())
        makePhotoItem = false
        tmpGraphFacebookAlbums.clear()
        pagination.clear()
    }

    private fun executeAlbumsGraphRequest(
        isFirstPage: Boolean,
        page: Page?,
    ) {
        // The request is built with the current token and user id and runs with executeAndWait at
        // the end, so the callback has run before this method returns.
        GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "${AccessToken.getCurrentAccessToken()?.userId}/albums",
            Bundle().apply {
                putString("fields", "id,count,cover_photo,name")
                page?.cursor?.also {
                    // The cursor is only sent for follow-up pages; with isFirstPage true the
                    // "after" parameter is omitted even if a page is passed.
                    if (!isFirstPage) {
                        putString("after", it.next)
                    }
                }
            },
            HttpMethod.GET,
            callback = object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse) {
                    // A missing body or a body without "data" still produces a single tab: a
                    // placeholder album with id -1 whose only photo is a MakePhotoItem.
                    if ((response.jsonObject == null) ||
                        !response.jsonObject!!.has("data")
                    ) {
                        tmpGraphFacebookAlbums +=
                            AlbumItem(
                                id = -1,
                                name = recentBucketName,
                                isFacebookAlbums = true,
                            ).also { albumItem ->
                                albumItem.photos.getAndSet(listOf(MakePhotoItem(Random.nextLong())))
                            }
                        // The placeholder is published together with anything already collected
                        // from earlier pages, then the set is cleared for the next load.
                        prepareTabs(tmpGraphFacebookAlbums)
                        tmpGraphFacebookAlbums.clear()
                    } else {
                        // Parsing and the per-album cover requests run in a coroutine on the base
                        // class scope, so the blocking cover calls do not run in the callback
                        // itself.
                        scope.launch {
                            try {
                                val data = response.jsonObject?.opt("data")

                                // Reaching this branch means "data" was present, but a null opt
                                // result is still turned into an exception so the catch below
                                // reports it.
                                if (data == null) throw NullPointerException("Facebook albums graph data in response is null")
                                val type = object : TypeToken<List<Album>>() {}.type
                                val albumsArray = gson.fromJson<List<Album>>(data.toString(), type)

                                albumsArray.asFlow()
                                    .concurrentMap(this) {
                                        val albumName = it.name
                                        // A non-numeric Graph id such as "abc" gets a random Long,
                                        // so such an album can never match an existing id in the
                                        // duplicate check; "123" becomes 123.
                                        val albumId = it.id.toLongOrNull() ?: Random.nextLong()
                                        // Skip albums already collected and empty albums
                                        if (synchronized(tmpGraphFacebookAlbums) {
                                                tmpGraphFacebookAlbums.any { it.id == albumId }
                                            }) return@concurrentMap
                                        val count = it.count
                                        if (count == 0) return@concurrentMap
                                        // One synchronous Graph request per album fetches the
                                        // cover photo's images; with many albums these calls add
                                        // up before the page finishes.
                                        val cover =
                                            GraphRequest(
                                                AccessToken.getCurrentAccessToken(),
                                                it.cover.id,
                                                Bundle().apply {
                                                    putString("fields", "id,images,link,icon")
                                                },
                                                HttpMethod.GET
                                            ).executeAndWait()
                                        val jsonCover = cover.jsonObject
                                        // A null body leaves the album without a cover; a cover
                                        // with no original source becomes Uri.parse of an empty
                                        // string.
                                        val coverPhoto =
                                            if (jsonCover == null) null
                                            else {
                                                gson.fromJson(jsonCover.toString(), Image::class.java)
                                                    .let { fbCover ->
                                                        val id = Random.nextLong()
                                                        PhotoItem(
                                                            id = id,
                                                            uri = Uri.parse(
                                                                fbCover.originalSource?.source ?: ""
                                                            )
                                                        )
                                                    }
                                            }

                                        // The album carries its Graph count but no photos yet;
                                        // photos are appended later by loadMorePhotosByAlbum,
                                        // except the MakePhotoItem added below.
                                        AlbumItem(
                                            id = albumId,
                                            name = albumName,
                                            count = count,
                                            cover = coverPhoto,
                                        ).also { albumItem ->
                                            synchronized(tmpGraphFacebookAlbums) {
                                                tmpGraphFacebookAlbums += albumItem
                                                // Only the first collected album gets the make-photo item
                                                if (!makePhotoItem) {
                                                    albumItem.photos.getAndSet(listOf(MakePhotoItem(Random.nextLong())))
                                                    makePhotoItem = true
                                                }
                                            }
                                        }
                                    }

                                    .catch { throwable: Throwable ->
                                        AnalyticsLogger.logException(throwable)
                                        // Errors thrown while mapping albums are caught here,
                                        // tracked and posted as OnCursorLoadFailed; the flow then
                                        // completes normally, so paging below still runs.
                                        trackService.trackEvent(
                                            action = "photo_facebook_gallery_upload_fail",
                                            data = "${throwable.javaClass.simpleName}: ${throwable.message}"
                                        ).enqueue(TrackingRequestCallback)
                                        uploadPhotosState.postValue(GalleryUploadPhotosState.OnCursorLoadFailed)
                                    }

                                    .collect()
                                // Request the next page while a cursor exists, otherwise publish the albums
                                val paging = response.jsonObject?.opt("paging")
                                // Each further page is requested from inside this coroutine, and
                                // its callback adds to the same set. The albums are published only
                                // when a response carries no paging object or no cursor.
                                if (paging != null) {
                                    // The Page model's cursor decides whether another page exists;
                                    // its next value becomes the "after" parameter of the
                                    // recursive request.
                                    gson.fromJson(paging.toString(), Page::class.java)
                                        .also {
                                            if (it.cursor != null) {
                                                // This recursive call blocks the coroutine until the
                                                // next page's callback has run, and that callback
                                                // launches its own coroutine over the same set.
                                                executeAlbumsGraphRequest(isFirstPage = false, page = it)
                                            } else {
                                                prepareTabs(tmpGraphFacebookAlbums)
                                                tmpGraphFacebookAlbums.clear()
                                            }
                                        }
                                } else {
                                    prepareTabs(tmpGraphFacebookAlbums)
                                    tmpGraphFacebookAlbums.clear()
                                }
                            } catch (throwable: Throwable) {
                                // Catches failures outside the flow, such as the thrown null data,
                                // JSON parse errors or errors in the follow-up request; the albums
                                // gathered so far are not published from here.
                                AnalyticsLogger.logException(throwable)
                                trackService.trackEvent(
                                    action = "photo_facebook_gallery_upload_fail",
                                    data = "${throwable.javaClass.simpleName}: ${throwable.message}"
                                ).enqueue(TrackingRequestCallback)
                                uploadPhotosState.postValue(GalleryUploadPhotosState.OnCursorLoadFailed)
                            }
                        }
                    }
                }
            }
        )
            .executeAndWait()
    }

    /**
     * Two ways of producing a path: a MediaStore DATA lookup when orientationDataContent is true,
     * otherwise a copy of the image written to a new temporary file.
     */
    override fun getRealPathFromUri(
        uri: Uri,
        orientationDataContent: Boolean,
    ): String? {
        // Reads the MediaStore DATA column. The result is null when the query returns no cursor, no
        // row or the column value is null.
        if (orientationDataContent) {
            return context.contentResolver.query(
                uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null
            )?.use { cursor ->
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA).let {
                    // getColumnIndexOrThrow throws if the DATA column is missing; that exception
                    // is not caught in this branch.
                    val hasRow = cursor.moveToFirst()

                    if (!hasRow || cursor.isNull(it)) null
                    else cursor.getString(it)
                }
            }
        } else {
            // Any failure while creating, loading or writing the file is logged, and this branch
            // then returns an empty string instead of null.
            return runCatching {
                // When externalCacheDir is null, File.createTempFile falls back to the system
                // temporary directory; the millisecond timestamp only prefixes the generated name.
                File.createTempFile(
                    "tmpImg-${System.currentTimeMillis()}",
                    ".jpeg",
                    context.externalCacheDir
                ).also { file ->
                    val bitmap: Bitmap = Glide.with(context)
                        .asBitmap()
                        .load(uri)
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                        )
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get()

                    // Glide's submit(...).get() blocks until the full-size bitmap is decoded, with
                    // disk and memory caches skipped, and the bitmap is written as JPEG at quality
                    // 100.
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }
                }
            }
                .onFailure { throwable ->
                    AnalyticsLogger.logException(throwable)
                }
                .getOrNull()
                ?.path ?: ""
        }
    }

    /**
     * The flag and set are reset before the first-page request so a previous load's albums and
     * make-photo item do not carry over.
     */
    override fun loadAlbums() {
        makePhotoItem = false
        tmpGraphFacebookAlbums.clear()
        executeAlbumsGraphRequest(
            isFirstPage = true,
            page = null
        )
    }

    /**
     * Appends the next batch of photos for album id to the matching album in albumsLiveData; the
     * request runs asynchronously and the stored cursor decides which batch is fetched.
     */
    override fun loadMorePhotosByAlbum(
        showProgressBar: Boolean,
        id: Long,
        limit: Int,
        offset: Int
    ) {
        GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "$id/photos",
            Bundle().apply {
                putString("fields", "id,images,link,icon")
                // The first call for an album finds no Pagination entry, so no "after" is sent and
                // the Graph API returns the first batch.
                val after = pagination.find { it.albumId == id }?.page?.cursor?.next
                if (after != null) {
                    putString("after", after)
                }
            },
            HttpMethod.GET,
            callback = object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse) {
                    runCatching {
                        // The album is looked up in the current LiveData value when the response
                        // arrives, not when the request was made, so an album removed in between
                        // is skipped.
                        val albums = albumsLiveData.value.orEmpty()
                        val selectedAlbum = albums.find { it.id == id }
                        if (selectedAlbum != null) {
                            val data = response.jsonObject?.opt("data")
                            if (data != null) {
                                val type = object : TypeToken<List<Image>>() {}.type
                                val newPhotos = gson.fromJson<List<Image>>(data.toString(), type)
                                    .map { fbImage ->
                                        PhotoItem(
                                            id = Random.nextLong(),
                                            uri = Uri.parse(fbImage.originalSource?.source ?: ""),
                                            fromAlbum = selectedAlbum.name,
                                        )
                                    }

                                // A new list with the photos appended is stored in the album's
                                // photos holder, keeping the MakePhotoItem and earlier batches in
                                // front.
                                selectedAlbum.photos.set(selectedAlbum.photos.get().toMutableList().also { it.addAll(newPhotos) })
                                // Remember the album's paging cursor for the next request
                                response.jsonObject?.opt("paging")?.also { paging ->
                                    gson.fromJson(paging.toString(), Page::class.java).also {
                                        // The cursor is saved only when the response has one: an
                                        // existing entry for this album is updated, otherwise a
                                        // new entry is added.
                                        if (it.cursor != null) {
                                            pagination.find { it.albumId == id }?.also { result ->
                                                result.page = it
                                            } ?: pagination.add(Pagination(id, it))
                                        }
                                    }
                                }
                            }
                        }
                        // The same album list is posted whether or not the album was found or had
                        // data, so observers get a new value after every successful response.
                        albums
                    }.onSuccess { albums ->
                        albumsLiveData.postValue(albums)
                    }.onFailure { throwable ->
                        AnalyticsLogger.logException(throwable)
                        // Parsing and lookup errors are tracked under the same action name as
                        // album loading failures and posted as OnCursorLoadFailed.
                        trackService.trackEvent(
                            action = "photo_facebook_gallery_upload_fail",
                            data = "${throwable.javaClass.simpleName}: ${throwable.message}"
                        ).enqueue(TrackingRequestCallback)
                        uploadPhotosState.postValue(GalleryUploadPhotosState.OnCursorLoadFailed)
                    }
                }
            }
        ).executeAsync()
    }

    /**
     * Mutable so the stored page can be replaced in place when a later response for the same album
     * brings a new cursor.
     */
    private data class Pagination(var albumId: Long, var page: Page?)
}
