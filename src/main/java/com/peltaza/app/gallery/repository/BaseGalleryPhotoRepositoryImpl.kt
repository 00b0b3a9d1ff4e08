/*
 * Keeps the gallery's tabs, albums and photo-upload state in LiveData, and uploads photos one at a
 * time to the media service. Subclasses build the album set and pass it to prepareTabs, which
 * publishes the tabs and albums. The selection methods rewrite those albums in place. Upload calls
 * append photos to a shared deque, and checkPhotoUploadQue takes the head, validates and sends it,
 * then calls itself again from each failure branch and from the response callback. Each upload
 * step posts a GalleryUploadPhotosState on the main thread and sends start, success or fail events
 * that share one operation id. initUploadParams supplies the values sent with every upload, so it
 * should run before uploading.
 */
package com.peltaza.app.gallery.repository

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.CountingFileRequestBody
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.common.utils.media.video.FileSHA1Code
import com.peltaza.app.gallery.data.AlbumItem
import com.peltaza.app.gallery.data.GalleryPhotoItem
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.data.TabItem
import com.peltaza.app.gallery.repository.common.GalleryPhotoTmp
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState.OnPrepareLoading
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState.OnUploadFailed
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState.OnUploadFinish
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState.OnUploadProgress
import com.peltaza.app.gallery.repository.common.GalleryUploadSource
import java.io.File
import java.util.ArrayDeque
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Shared base for gallery repositories. The constructor context is used only to read the
 * recent-tab title; the two services are kept for uploads and analytics events.
 */
abstract class BaseGalleryPhotoRepositoryImpl(
    context: Context,
    protected val uploadMediaService: UploadMediaService,
    protected val trackService: TrackService
) : GalleryPhotoRepository {

    /**
     * Background scope on the IO dispatcher. The handler logs and prints any exception a launched
     * coroutine does not catch, so a failing upload step does not crash the app.
     */
    protected val scope: CoroutineScope = run {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            AnalyticsLogger.logException(throwable)
            throwable.printStackTrace()
        }
        CoroutineScope(Dispatchers.IO) + exceptionHandler
    }
    /**
     * Localized title that subclasses can use for the recent-photos album.
     */
    protected val recentBucketName = context.getString(R.string.custom_gallery_recent_tab_title)
    protected val tabLiveData = MutableLiveData<List<TabItem>>()
    protected val albumsLiveData = MutableLiveData<List<AlbumItem>>()
    /**
     * Latest upload event for any photo. Callers observe it through getUploadPhotosStateLiveData,
     * which drops an event equal to the previous one.
     */
    protected val uploadPhotosState = MutableLiveData<GalleryUploadPhotosState>()
    /**
     * Photos waiting to upload. It is reached from the main thread, IO coroutines and network
     * callbacks, so every access is wrapped in synchronized on the deque itself.
     */
    private val uploadedPhotosDeque = ArrayDeque<PhotoItem>()
    /**
     * Starts at 0, which passes the negative-id check in checkPhotoUploadQue; only a negative
     * value set through initUploadParams blocks uploads.
     */
    private var userId: Long = 0
    /**
     * Per-source record of photos in flight. Entries are added when an upload starts and removed
     * by id on failure or finish.
     */
    private val uploadTmp: GalleryPhotoTmp = GalleryPhotoTmp()

    protected val gson = GsonProvider.gson

    private var appName = ""
    private var pk = ""
    private var uploadPhotoType = "2"

    /**
     * MediaStore content URI for images on shared external storage, for subclasses to query.
     */
    protected val data: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * Emits the photos of the album with this id, or an empty list if there is no such album.
     * distinctUntilChanged suppresses re-emitting an equal list after unrelated album updates.
     */
    override fun getPhotosByAlbumLiveData(id: Long) = albumsLiveData.map { albumItems ->
        albumItems.firstOrNull { it.id == id }
            ?.photos
            ?.get()
            ?: emptyList()
    }.distinctUntilChanged()

    /**
     * Same lookup as getPhotosByAlbumLiveData, but keeps only PhotoItem entries and also tolerates
     * a null album list.
     */
    override fun getPhotosViewByAlbumLiveData(id: Long) = albumsLiveData.map { albumItems ->
        albumItems?.firstOrNull { it.id == id }
            ?.photos
            ?.get()
            ?.filterIsInstance<PhotoItem>()
            ?: emptyList()
    }.distinctUntilChanged()

    override fun getTabsLiveData(): LiveData<List<TabItem>> = tabLiveData

    /**
     * Chooses the key in uploadTmp.tmpUploadPhotos that later start calls add their photos under.
     */
    override fun updateUploadSource(uploadSource: GalleryUploadSource) {
        uploadTmp.uploadSource = uploadSource
    }

    override fun getUploadPhotosStateLiveData() =
        uploadPhotosState.distinctUntilChanged()

    /**
     * Stores the values sent as form fields with every upload. requestValue is accepted but not
     * stored.
     */
    override fun initUploadParams(
        requestValue: GalleryResizeUploadPhotoValue,
        userId: Long,
        appName: String,
        pk: String,
        uploadPhotoType: String
    ) {
        this.userId = userId
        this.appName = appName
        this.pk = pk
        this.uploadPhotoType = uploadPhotoType
    }

    /**
     * Turns the album set into tabs in iteration order, so only the first album's tab starts
     * active. A null count shows as 0 on the tab but as "count: null" in the analytics map. Two
     * albums with the same name share one map key, so the later count replaces the earlier one.
     */
    protected fun prepareTabs(items: Set<AlbumItem>) {
        val tabItems = mutableListOf<TabItem>()
        val analyticsMap = mutableMapOf<String, String>()
        items.forEachIndexed { i, it ->
            tabItems.add(
                TabItem(
                    id = it.id,
                    albumName = it.name,
                    albumCover = it.cover,
                    albumCount = it.count ?: 0,
                    isActive = i == 0,
                    isRecent = it.isRecent
                )
            )

            analyticsMap["album_name: ${it.name}"] = "count: ${it.count}"
        }

        trackService.trackEvent(
            "photos_gallery_count",
            analyticsMap.toJson()
        ).enqueue(TrackingRequestCallback)
        // postValue is used because subclasses may call this off the main thread. Tabs and albums
        // are posted together so the two stay in step.
        tabLiveData.postValue(tabItems)
        albumsLiveData.postValue(items.toList())
    }

    /**
     * Queues one cropped photo. The prepare state is set on Main.immediate before the queue is
     * checked, so observers see OnPrepareLoading before any progress for that photo.
     */
    override fun startUploadCropPhoto(photo: PhotoItem) {
        synchronized(uploadedPhotosDeque) { uploadedPhotosDeque.addLast(photo) }
        uploadTmp.initUploadTmp()
        uploadTmp.tmpUploadPhotos[uploadTmp.uploadSource]?.add(photo)
        Timber.d("startUploadCropPhoto() called with: photo = $photo")
        scope.launch(Dispatchers.Main.immediate) {
            Timber.d("notifyPrepareLoadingTmp() called")
            uploadPhotosState.value = OnPrepareLoading(photo.uri, photo.id)
            checkPhotoUploadQue(true)
        }
    }

    /**
     * Queues a batch. The prepare states are emitted on the main thread 50 ms apart, so a batch of
     * 4 takes about 200 ms. checkPhotoUploadQue runs right away and does not wait for them, so the
     * first photo may start uploading while later prepare states are still pending.
     */
    override fun startUploadPhotos(photos: List<PhotoItem>) {
        synchronized(uploadedPhotosDeque) { uploadedPhotosDeque.addAll(photos) }
        uploadTmp.initUploadTmp()
        uploadTmp.tmpUploadPhotos[uploadTmp.uploadSource]?.addAll(photos)
        scope.launch {
            withContext(Dispatchers.Main) {
                for (photo in photos) {
                    delay(50)
                    // Prepare loading photos in photos stack for upload
                    uploadPhotosState.value = OnPrepareLoading(photo.uri, photo.id)
                }
            }
        }

        checkPhotoUploadQue(false)
    }

    /**
     * Empties tabs and albums; the upload queue and upload state are untouched.
     */
    override fun clearCache() {
        tabLiveData.postValue(emptyList())
        albumsLiveData.postValue(emptyList())
    }

    /**
     * Sets the checked state of every photo in every album from the given list. A photo whose id
     * is in the list is replaced by that list entry, and any other photo becomes a copy with
     * isChecked false. For example, with photos [5], photo 5 takes the list's version and photo 7
     * is unchecked. Nothing is done if no albums were published yet.
     */
    override fun updateMultipleSelectPhotos(photos: List<PhotoItem>) {
        val currentList = albumsLiveData.value ?: return
        val albums = mutableListOf<AlbumItem>()
        currentList.forEach { album ->
            val updatedPhotos = mutableListOf<GalleryPhotoItem>()
            album.photos.get().forEach { galleryPhoto ->
                if (galleryPhoto is PhotoItem) {
                    val isSelected = photos.find { it.id == galleryPhoto.id }
                    updatedPhotos.add(isSelected ?: galleryPhoto.copy(isChecked = false))
                } else {
                    updatedPhotos.add(galleryPhoto)
                }
            }
            // Writes into the existing AlbumItem, so the posted list holds the same album objects
            // with new photo lists.
            album.photos.set(updatedPhotos)
            albums.add(album)
        }
        albumsLiveData.postValue(albums)
    }

    /**
     * Replaces one photo by id, but only in albums where that photo's checked state differs from
     * the update. Albums where it already matches keep their list unchanged.
     */
    override fun updateAlbumsPhoto(updatePhoto: PhotoItem) {
        val currentList = albumsLiveData.value ?: return
        val albums = mutableListOf<AlbumItem>()
        currentList.forEach { album ->
            val photoGalleries = album.photos.get()
            if (
                photoGalleries.any {
                    it is PhotoItem &&
                            it.id == updatePhoto.id &&
                            it.isChecked != updatePhoto.isChecked
                }
            ) {
                val updatedPhoto = photoGalleries.map { photo ->
                    if (photo.id == updatePhoto.id) updatePhoto
                    else photo
                }
                album.photos.set(updatedPhoto)
            }
            albums.add(album)
        }
        albumsLiveData.postValue(albums)
    }

    /**
     * Starts the upload of the head of the queue, if any. Each finished or failed upload calls
     * this again, which keeps one upload chain per call.
     */
    private fun checkPhotoUploadQue(isCropMode: Boolean) {
        val photo = synchronized(uploadedPhotosDeque) { uploadedPhotosDeque.pollFirst() }
        if (photo != null) {
            // pollFirst() takes from the head while callers append with addLast/addAll, so uploads
            // run in FIFO order.
            scope.launch {
                // Tries a real file path first, then the URI's own path. If neither exists, this
                // coroutine ends without an upload.
                val photoPath =
                    getRealPathFromUri(photo.uri, isCrop = isCropMode) ?: photo.uri.path ?: return@launch
                // One id per upload, shared by the start, success and fail events so they can be
                // matched.
                val operationId = UUID.randomUUID().toString()
                val uploadStartTime = System.currentTimeMillis()
                val file = File(photoPath)
                val id = photo.id
                val realFileName = file.name

                // Names may hold only tab and characters from space to tilde. For example,
                // "IMG_01.jpg" passes, but a name with an accented letter fails, sends
                // OnUploadFailed and moves on to the next queued photo.
                var isApproved: Boolean = runCatching {
                    // Only tab and printable ASCII characters are allowed in the file name
                    for (char in realFileName) {
                        require(char == '\t' || char in '\u0020'..'\u007e') {
                            "Invalid file name: $realFileName"
                        }
                    }
                }.onFailure { e ->
                    AnalyticsLogger.logException(e)
                    trackFailedUpload(e, operationId, uploadStartTime)
                    scope.launch(Dispatchers.Main) {
                        uploadPhotosState.value = OnUploadFailed(
                            photoId = photo.id,
                            error = e
                        )
                    }
                    uploadTmp.removeTmpUploadPhoto(id)
                }.isSuccess

                if (!isApproved) {
                    checkPhotoUploadQue(isCropMode)
                    return@launch
                }

                isApproved = true
                // A negative user id fails this photo the same way and advances the queue before
                // stopping.
                if (userId < 0) {
                    val error = Throwable("Upload photo with invalid user id = $userId")
                    trackFailedUpload(error, operationId, uploadStartTime)
                    scope.launch(Dispatchers.Main) {
                        uploadPhotosState.value =
                            OnUploadFailed(
                                photoId = id,
                                error = error
                            )
                    }
                    uploadTmp.removeTmpUploadPhoto(id)
                    checkPhotoUploadQue(isCropMode)

                    isApproved = false
                }

                if (!isApproved) return@launch

                // Wraps the file in a body that reports progress, and each report is posted as
                // OnUploadProgress on the main thread. If the body cannot be built, the photo
                // fails and the queue advances.
                val requestFile = runCatching {
                    CountingFileRequestBody(file, photo.id, "image/*") { progressValue, _ ->
                        scope.launch(Dispatchers.Main) {
                            uploadPhotosState.value =
                                OnUploadProgress(
                                    progress = progressValue,
                                    photoId = photo.id
                                )
                        }
                    }
                }.onFailure { e ->
                    AnalyticsLogger.logException(e)
                    trackFailedUpload(e, operationId, uploadStartTime)
                    scope.launch(Dispatchers.Main) {
                        uploadPhotosState.value = OnUploadFailed(
                            photoId = photo.id,
                            error = e
                        )
                    }
                    uploadTmp.removeTmpUploadPhoto(photo.id)
                    checkPhotoUploadQue(isCropMode)
                }.getOrNull() ?: return@launch

                // The start event records the source album and whether the upload is a crop.
                val map = mapOf(
                    "album_name" to photo.fromAlbum,
                    "operation_id" to operationId,
                    "source" to "client",
                    "cropped" to isCropMode
                )
                trackService
                    .trackEvent("photo_upload_start", gson.toJson(map))
                    .enqueue(TrackingRequestCallback)

                // The file goes in the multipart field "file" under its own file name.
                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                // Each form field is sent as a text/plain part. The hash is computed here, on the
                // IO coroutine, from the file at its absolute path.
                val params = mapOf(
                    "app" to appName.toRequestBody(),
                    "source" to "client".toRequestBody(),
                    "user_id" to userId.toString().toRequestBody(),
                    "pk" to pk.toRequestBody(),
                    "type" to uploadPhotoType.toRequestBody(),
                    "hash" to FileSHA1Code.sha1Code(file.absolutePath).toRequestBody(),
                )
                // The call is asynchronous. The coroutine ends here, and the next queued photo is
                // started only from these callbacks.
                uploadMediaService.uploadPhoto(params, body).enqueue(
                    object : Callback<ResponseBody> {
                        // Network or request failure: the photo fails, its temp entry is removed
                        // and the queue advances.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            trackFailedUpload(t, operationId, uploadStartTime)
                            scope.launch(Dispatchers.Main) {
                                uploadPhotosState.value = OnUploadFailed(
                                    photoId = photo.id,
                                    error = t
                                )
                            }
                            uploadTmp.removeTmpUploadPhoto(photo.id)
                            checkPhotoUploadQue(isCropMode)
                        }

                        override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                        ) {
                            // Retrofit gives a null body() for non-2xx responses. Then a failure
                            // state is sent and the temp entry removed, and the queue still
                            // advances below.
                            if (!response.isSuccessful) {
                                val error = Throwable("Upload photo failed with code = ${response.code()}")
                                trackFailedUpload(error, operationId, uploadStartTime)
                                scope.launch(Dispatchers.Main) {
                                    uploadPhotosState.value = OnUploadFailed(
                                        photoId = photo.id,
                                        error = error
                                    )
                                }
                                uploadTmp.removeTmpUploadPhoto(photo.id)
                            }
                            // A successful body must be JSON with a numeric photoId. If the key is
                            // missing or the body is not JSON, the raw response is logged and the
                            // photo fails. That branch advances the queue itself and returns, so
                            // the queue check at the end is not reached twice.
                            response.body()?.string()?.let { responseString ->
                                val photoId = runCatching { JSONObject(responseString).getLong("photoId") }
                                    .onFailure {
                                        AnalyticsLogger.log("Response is $responseString")
                                        AnalyticsLogger.logException(it)
                                    }
                                    .getOrElse { e ->
                                        trackFailedUpload(e, operationId, uploadStartTime)
                                        scope.launch(Dispatchers.Main) {
                                            uploadPhotosState.value = OnUploadFailed(
                                                photoId = photo.id,
                                                error = e
                                            )
                                        }
                                        uploadTmp.removeTmpUploadPhoto(photo.id)
                                        checkPhotoUploadQue(isCropMode)
                                        return
                                    }

                                // upload_time is the elapsed milliseconds since the coroutine
                                // started this photo; for example, a start at 1000 and a finish at
                                // 3500 give 2500.
                                val map = mapOf(
                                    "operation_id" to operationId,
                                    "photo_id" to photoId,
                                    "upload_time" to System.currentTimeMillis() - uploadStartTime,
                                    "source" to "client",
                                    "cropped" to isCropMode
                                )
                                trackService
                                    .trackEvent("photo_upload_success", gson.toJson(map))
                                    .enqueue(TrackingRequestCallback)
                                // OnUploadFinish carries both the local photo id and the id
                                // returned by the server.
                                scope.launch(Dispatchers.Main) {
                                    Timber.d("BaseGalleryPhotoRepositoryImpl", "OnUploadFinish")
                                    uploadPhotosState.value =
                                        OnUploadFinish(
                                            photoId = photo.id,
                                            serverId = photoId
                                        )
                                }

                                uploadTmp.removeTmpUploadPhoto(photo.id)
                            }

                            // Reached for every response but an unparsable body (which advances the
                            // queue above), so photos upload one after another. The
                            // next upload starts only when the previous call completes.
                            checkPhotoUploadQue(isCropMode)
                        }
                    })
            }
        }
    }

    /**
     * Create a new [RequestBody] object from String type.
     *
     * @receiver String with what we want to convert.
     * @return [RequestBody] object.
     */
    private fun String.toRequestBody(): RequestBody {
        // Every form value is sent as plain text, and toMediaTypeOrNull parses that type string.
        val mediaType = "text/plain".toMediaTypeOrNull()
        return toRequestBody(mediaType)
    }

    /**
     * Sends the fail event for one upload and logs both its parameters and the exception. A
     * throwable with no message is reported as "Unknown exception".
     */
    private fun trackFailedUpload(
        throwable: Throwable,
        operationId: String,
        uploadStartTime: Long
    ) {
        val failUploadParams = mapOf(
            "operation_id" to operationId,
            "upload_time" to System.currentTimeMillis() - uploadStartTime,
            "reason_of_fail" to (throwable.message ?: "Unknown exception"),
            "source" to "client"
        )
        trackService
            .trackEvent("photo_upload_fail", gson.toJson(failUploadParams))
            .enqueue(TrackingRequestCallback)
        AnalyticsLogger.log("photo_upload_fail_$failUploadParams")
        AnalyticsLogger.logException(throwable)
    }
}
