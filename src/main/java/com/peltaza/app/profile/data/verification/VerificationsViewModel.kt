/*
 * Turns a user id into that profile's verification. Each id set on userIdEmittor makes switchMap
 * follow the DAO's LiveData for that id and drop the previous one.
 */
package com.peltaza.app.profile.data.verification

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.profile.data.local.ProfileDAO
import com.peltaza.app.profile.data.remote.Verification

class VerificationsViewModel(app: Application, val dao: ProfileDAO) : BaseViewModel(app) {
	val userIdEmittor = MutableLiveData<Long>()
	/**
	 * Emits nothing until an id is set.
	 */
	val verificationLiveData: LiveData<Verification> =
		Transformations.switchMap(userIdEmittor) { dao.verificationByProfile(it) }
}
