/*
 * Passes each non-null photo-limit value from the owner settings to a callback. It subscribes
 * forever when constructed, so dispose must be called to stop it.
 */
package com.peltaza.app.profile.data.photo

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerSettings

class PhotoLimitObserver(
	ownerSettings: OwnerSettings,
	val onLimitChanged: (OwnerUserEntity.PhotoLimitViewer) -> Unit
) {

	val photoLimitLiveData: LiveData<OwnerUserEntity.PhotoLimitViewer?> = ownerSettings.photoLimitLiveData()
	val photoLimitObserver: Observer<OwnerUserEntity.PhotoLimitViewer?> =
		Observer {
			// Without an owner row there is no limit to report.
			it?.let(onLimitChanged)
		}

	init {
		photoLimitLiveData.observeForever(photoLimitObserver)
	}

	/**
	 * observeForever is not tied to any lifecycle, so this is the only way to unsubscribe.
	 */
	fun dispose() {
		photoLimitLiveData.removeObserver(photoLimitObserver)
	}
}
