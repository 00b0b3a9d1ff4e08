/*
 * Keeps the owner's profile photos in sync between the remote profile service and the local DAO,
 * and exposes them as LiveData items carrying upload progress. Server calls go through callApi,
 * which turns the response body into a success string or a failure, and each public operation
 * changes local rows only when that result has a body. Photo order is stored per row, so adding,
 * removing, promoting and reordering all rewrite order values. Every DAO call is keyed by the
 * "ownerId" preference, which falls back to -1 when it is absent.
 */
package com.peltaza.app.owner.photos

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.maybeThrow
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.owner.data.OwnerDao
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.owner.remote.ReOrderPhotoRequest
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.profile.data.photo.photoview.toEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import timber.log.Timber

class OwnerPhotosRepository(
    private val api: MeProfileService,
    val dao: OwnerDao
) {
    /**
     * Coroutine scope for the launches in notifyRemove and onUploadState. preUploadChannel is
     * built once from the value this field holds during construction, so assigning a new scope
     * later does not move that actor.
     */
    var scope: CoroutineScope = GlobalScope

    /**
     * Upload progress keyed by photo id; a missing key or a null value gives an item with no
     * progress.
     */
    val photosProgressHolder = hashMapOf<Long, Int?>()
    /**
     * Any value posted here re-applies photosProgressHolder to the current list without reading
     * the database.
     */
    val notifier = MutableLiveData<Boolean>()
    val photosLiveData: MutableLiveData<List<PhotoViewItem.SimpleImage>> =
        MediatorLiveData<List<PhotoViewItem.SimpleImage>>().apply {
            // Read once, when the repository is built, so this source keeps following that owner
            // id.
            val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
            addSource(
                dao.photosLiveData(ownerId)
            ) {
                postValue(it.map { entity ->
                    PhotoViewItem.SimpleImage(
                        entity.photoId,
                        entity.original,
                        entity.status,
                        entity.order,
                        photosProgressHolder[entity.photoId],
                        entity.photoId,
                        isPlaceholder = entity.isPlaceholder
                    )
                })
            }

            // Copies the items that are already emitted, replacing only uploadProgress; a null
            // current value stays null.
            addSource(notifier) {
                value = value?.map {
                    it.copy(uploadProgress = photosProgressHolder[it.id])
                }
            }
        }

    /**
     * Handles prepare-loading events one at a time, buffering up to 10. Each event inserts a
     * PROGRESS item with progress 0 and order equal to the current photo count, which places it
     * after the existing photos. For example, with 3 photos it gets order 3.
     */
    val preUploadChannel = scope.actor<GalleryUploadPhotosState.OnPrepareLoading>(capacity = 10) {
        for (state in channel) {
            Timber.i("ON PRE LOAD $state")
            val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

            val photoViewItem = PhotoViewItem.SimpleImage(
                state.photoId,
                state.tmpUri.toString(),
                ImageStatus.PROGRESS,
                dao.photosCount(ownerId),
                0,
                isPlaceholder = false
            )
            addPhoto(photoViewItem)
        }
    }

    // Reads the body as text; a body that parses to an ErrorResponse with an error becomes a failure
    private inline fun callApi(request: () -> ResponseBody): Result<String> =
        try {
            request().use { body ->
                try {
                    val json = body.string()
                    val errorResponse = try {
                        GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(json)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

    private suspend fun addPhoto(photoViewItem: PhotoViewItem.SimpleImage) {
        dao.addPhoto(photoViewItem.toEntity(OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)))
    }

    suspend fun deleteLiveCover() {
        val result = callApi { api.deleteLiveCover() }
        if (result.isSuccess()) {
            result.getOrNull()?.also {
                dao.updateOwnerLiveCover(OwnerPrefs.sharedPreferences.getLong("ownerId", -1L), "", "", false, 1)
            }
        }
        result.errorResponseOrNull()?.also {
            AnalyticsLogger.logException(it.originalError)
        }
    }

    /**
     * Negative ids are skipped. The row is removed locally before the server call, and on an error
     * response the item is inserted again.
     */
    suspend fun deletePhoto(item: PhotoViewItem.SimpleImage) {
        if (item.id < 0) return
        notifyRemove(item.id)
        val removePhottoResult = callApi { api.removePhoto(item.id) }
        removePhottoResult.errorResponseOrNull()?.also {
            Timber.e(it.originalError)
            addPhoto(item)
        }
        if (removePhottoResult.isSuccess()) {
            removePhottoResult.getOrNull()?.also {
                updatePhotoLimitCount()
            }
        }
        // Called last, after any restore and limit update have already happened.
        removePhottoResult.maybeThrow()
    }

    /**
     * Only OnUploadFinish is handled. Inside one transaction the temporary row is copied under the
     * server's new id with status PROGRESS, then the temporary id is removed. If no row exists for
     * the temporary id, it is only removed.
     */
    fun onUploadState(state: GalleryUploadPhotosState) {
        if (state is GalleryUploadPhotosState.OnUploadFinish) {
            scope.launch {
                dao.runInTransaction {
                    // Re-insert the uploaded photo under the id given by the server
                    val photo = dao.loadPhoto(state.photoId)
                    if (photo != null) {
                        dao.addPhoto(photo.copy(photoId = state.newPhotoId, status = ImageStatus.PROGRESS))
                    }
                    dao.removePhoto(state.photoId)
                }
                updatePhotoLimitCount()
            }
        }
    }

    /**
     * Recomputes the remaining limit as totalUploadCount minus (photo count − 1). With a limit of
     * 10 and 4 photos this gives 10 − 3 = 7, which is stored. A result of 0 or less leaves the
     * stored value unchanged. Errors are logged and not rethrown.
     */
    private fun updatePhotoLimitCount() {
        GlobalScope.launch {
            try {
                val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
                val photoLimit = dao.loadPhotoLimit(ownerId) ?: return@launch
                Timber.d("Update Photo limit $photoLimit ")
                val limit = photoLimit.totalUploadCount
                val realCount = dao.photosCount(ownerId)
                val localCount = realCount - 1
                val updateLimit = limit - localCount

                if (updateLimit > 0) {
                    dao.setPhotoLimitCount(ownerId, updateLimit)
                }

            } catch (ex: Throwable) {
                AnalyticsLogger.logException(ex)

            }
        }
    }

    suspend fun enableLiveCover(enable: Boolean) {
        // The enable flag is sent as 1 for true and 2 for false.
        val result = callApi { api.enableLiveCover(if (enable) 1 else 2) }
        if (result.isSuccess()) {
            result.getOrNull()?.also {
                dao.enableOwnerLiveCover(OwnerPrefs.sharedPreferences.getLong("ownerId", -1L), enable)
            }
        }
        result.errorResponseOrNull()?.also {
            AnalyticsLogger.logException(it.originalError)
        }
    }

    /**
     * The owner id is read before the launch. The row is deleted, then the photo's index is looked
     * up in the emitted list, or in the DAO when nothing is emitted yet. If the id is not found,
     * nothing else happens.
     */
    fun notifyRemove(photoId: Long) {
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        scope.launch {
            dao.removePhoto(photoId)
            val cachedPhotos = photosLiveData.value?.map {
                it.toEntity(ownerId)
            }

            val photos = cachedPhotos ?: dao.loadPhotos(ownerId) ?: return@launch

            val index = photos.indexOfFirst {
                it.photoId == photoId
            }

            if (index == -1) return@launch

            // Lowers order by one from that index to the end. For example, photos after it at
            // orders 2 and 3 become 1 and 2.
            photos.subList(
                index, photos.size
            ).map {
                it.copy(
                    order = it.order - 1
                )
            }.also {
                dao.updatePhotos(it)

            }


        }
    }

    /**
     * The server call comes first, and local rows change only on success with a body.
     */
    suspend fun setAsMainPhoto(item: PhotoViewItem.SimpleImage) {
        val id = item.id
        if (id < 0) return
        val firstPhoto = callApi { api.setAvatar(id) }
        if (!firstPhoto.isSuccess()) {
            firstPhoto.maybeThrow()
            return
        }
        firstPhoto.getOrNull() ?: run {
            firstPhoto.maybeThrow()
            return
        }
        val cachedPhotos = photosLiveData.value?.toMutableList() ?: return
        //If it's already as a main photo, do nothing
        if (cachedPhotos.firstOrNull() == item) {
            return
        }

        // Moves the item to the front and renumbers the orders from 0. For example, [A, B, C] with
        // C chosen becomes C=0, A=1, B=2.
        val orderedPhotos = cachedPhotos.apply {
            removeAll {
                it.id == item.id
            }
            add(0, item)
        }.mapIndexed { index, it ->
            it.copy(
                order = index
            )
        }
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        val entities = orderedPhotos.map { it.toEntity(ownerId) }

        dao.updatePhotos(entities)
        dao.updateAvatar(ownerId, item.id, item.imageUrl)

        firstPhoto.maybeThrow()

    }


    /**
     * Ids of -1 are left out of the request but the full list is still stored. For example, [5,
     * -1, 7] sends [5, 7].
     */
    suspend fun updateOrdering(list: List<PhotoViewItem.SimpleImage>) {
        val listOfId = list.map {
            it.id
        }.filter { it != -1L }
        val request = ReOrderPhotoRequest(listOfId)
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        Timber.d("Request: ${request.photosId}")
        val result = callApi { api.reorderPhotos(request) }

        if (result.isSuccess()) {
            result.getOrNull()?.also {
                dao.updatePhotos(list.map {
                    it.toEntity(ownerId)
                })
            }
        }

        result.errorResponseOrNull()?.also { errorResp ->
            Timber.e(errorResp.originalError)
        }

    }

}
