/*
 * Supplies the photos of the user set through setUserId and turns them into view items. On other
 * users' profiles, photos past the owner's photo limit become prompts, and rows with no usable URL
 * are dropped.
 */
package com.peltaza.app.profile.data.photo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import kotlinx.coroutines.launch

class ProfilePhotosViewModel(
	val repository: ProfileRepository,
	val ownerUserSettings: OwnerSettings
): ViewModel() {

	val userIdEmitter = MutableLiveData<Long>()

	var photoLimit: OwnerUserEntity.PhotoLimitViewer? = null

	/**
	 * switchMap queries the DAO again each time userIdEmitter changes, and distinctUntilChanged
	 * holds back equal lists that arrive in a row.
	 */
	val showPhotosLiveData: LiveData<List<PhotoEntity>> =
		Transformations.distinctUntilChanged(
			Transformations.switchMap(userIdEmitter) { userId -> repository.dao.photosLiveData(userId) }
		)

	/**
	 * Prefers small over original; a null result makes toModel drop the photo.
	 */
	fun getImageUrl(photoEntity: PhotoEntity): String? = when {
		photoEntity.small.isNotEmpty() -> photoEntity.small
		photoEntity.original.isNotEmpty() -> photoEntity.original
		else -> null
	}

	fun toModel(entityList: List<PhotoEntity>): List<PhotoViewItem> {

		// With no limit loaded, the Int.MAX_VALUE default means no index is gated, and
		// countToUnblur falls back to 3.
		val limit = photoLimit?.limit ?: Int.MAX_VALUE
		val totalUploadCount = photoLimit?.totalUploadCount ?: 3
		// Example: with limit 2 on another user's profile, indexes 2 and up become prompts.
		return entityList.mapIndexed { index, entity ->
			return@mapIndexed when {
				// Photos beyond the limit of another user's profile are replaced by a prompt
				index >= limit &&
					userIdEmitter.value != OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) ->
					getImageUrl(entity)?.let {
						PhotoViewItem.CompleteProfileImage(
							id = entity.photoId,
							imageUrl = it,
							countToUnblur = totalUploadCount
						)
					}
				entity.blurred -> getImageUrl(entity)?.let {
					PhotoViewItem.BlurredImage(
						id = entity.photoId,
						imageUrl = it
					)
				}
				// Uses only original, so a row that has only a small URL is dropped here.
				entity.original.isNotEmpty() -> PhotoViewItem.SimpleImage(
					id = entity.photoId,
					imageUrl = entity.original,
					status = entity.status,
					order = entity.order,
					uploadProgress = null,
					from = entity.from,
					isPlaceholder = entity.isPlaceholder
				)
				else -> null
			}
		}.filterNotNull()
	}

	fun setUserId(userId: Long) {
		userIdEmitter.value = userId
		// The limit arrives asynchronously, and toModel calls made before then use the defaults.
		viewModelScope.launch {
			photoLimit = ownerUserSettings.photoLimit()
		}
	}
}
