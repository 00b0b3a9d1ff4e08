/*
 * Backs a photo viewer screen. A user id pushed into userIdEmitter is switched into the
 * repository's profile stream, and the photo list comes from the photos repository. The set-main
 * and delete actions run in viewModelScope and report their outcome through uiState. Each action
 * posts OnSuccessAction only after its repository calls return; a failure is logged and leaves
 * uiState unchanged.
 */
package com.peltaza.app.profile.data.photo.photoview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.photos.OwnerPhotosRepository
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.profile.data.local.FullProfileEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

class PhotosViewViewModel(
    private val profileRepository: ProfileRepository,
    private val ownerUserPhotoRepository: OwnerPhotosRepository,
    val trackService: TrackService
) : ViewModel() {

    /**
     * Written with postValue by the action methods below, so observers see only the latest
     * outcome.
     */
    val uiState = MutableLiveData<PhotoViewUiState>()

    val userIdEmitter = MutableLiveData<Long>()
    /**
     * Each new id replaces the previous profile source, so observers follow only the latest user;
     * nothing loads until userIdEmitter gets a value.
     */
    val profileLiveData: LiveData<FullProfileEntity> = Transformations.switchMap(userIdEmitter) {
        with(profileRepository) {
            profileLiveData(ProfileConfig(it), true)
        }
    }

    /**
     * Read once at construction, so this exposes whatever instance the repository returned then.
     */
    val photosLiveData: MutableLiveData<List<PhotoViewItem.SimpleImage>> =
        ownerUserPhotoRepository.photosLiveData

    fun setAsMainPhoto(ctx: String, photoItem: PhotoViewItem.SimpleImage) {
        viewModelScope.launch {
            // Enqueued before the try, so the event is sent even when setting the main photo
            // fails.
            trackService.trackEvent("user_avatar_set", ctx).enqueue(TrackingRequestCallback)
            try {
                ownerUserPhotoRepository.setAsMainPhoto(photoItem)
                uiState.postValue(PhotoViewUiState.OnSuccessAction)
            } catch (ex: CancellationException) {
                // Rethrown so coroutine cancellation still propagates instead of reaching the
                // Throwable catch below.
                throw ex
            } catch (ex: Throwable) {
                AnalyticsLogger.logException(ex)
            }
        }
    }

    fun deletePhotoItem(deletePhoto: PhotoViewItem.SimpleImage, photos: List<PhotoViewItem.SimpleImage>) {
        viewModelScope.launch {
            try {
                // A face photo may only be deleted when another face photo can become the main one
                if (deletePhoto.status == ImageStatus.FACE) {
                    // For photos [A face, B non-face, C face] and deletePhoto A, this picks C; if
                    // A were the only face photo it finds nothing.
                    val newAvatar =
                        photos.find { it.id != deletePhoto.id && it.status == ImageStatus.FACE }
                    if (newAvatar != null) {
                        // Promoted before deleting, so a failure here leaves the old photo in
                        // place.
                        ownerUserPhotoRepository.setAsMainPhoto(newAvatar)
                        ownerUserPhotoRepository.deletePhoto(deletePhoto)
                        Timber.d("Set new face $newAvatar as Main")
                    } else {
                        uiState.postValue(PhotoViewUiState.OnCanBeDeleteState)
                        return@launch
                    }
                } else {
                    ownerUserPhotoRepository.deletePhoto(deletePhoto)
                }
                uiState.postValue(PhotoViewUiState.OnSuccessAction)
            } catch (ex: Throwable) {
                AnalyticsLogger.logException(ex)
            }
        }
    }
}
