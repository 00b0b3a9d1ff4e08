/*
 * Exposes phone-registration values built lazily from the warmup response cached in preferences:
 * the initial phone code and a PhoneInteractor wired to the auth service, bridge and manager. Each
 * is computed on first access and then kept, so a warmup response saved later is not picked up.
 */
package com.peltaza.app.auth.registration.fragments.phone

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.login.domain.GdprCheckInteractor
import com.peltaza.app.auth.login.domain.PhoneInteractor
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.AuthService

class PhoneRegViewModel(app: Application,
                        private val authBridge: AuthBridge,
                        private val authService: AuthService,
                        val authManager: AuthManager,
                        private val preferenceHelper: PreferencesHelper,
                        gdprCheckInteractor: GdprCheckInteractor) : AndroidViewModel(app) {

    /**
     * Null when no warmup response is cached.
     */
    val initialPhoneCode by lazy {
        val warmupResponse = preferenceHelper.getWarmupResponse()
        warmupResponse?.phoneCodeData
    }

    /**
     * showOnboard is true only when a warmup response exists and its showPreonboarding flag is
     * true; a missing response gives false.
     */
    val phoneInteractor by lazy {
        PhoneInteractor(authService,
                        authBridge,
                        authManager,
                        showOnboard = preferenceHelper
                            .getWarmupResponse()?.showPreonboarding == true)
    }

    private val socialNetworksLogInLiveData = MutableLiveData<Any>()

    private val loadingLiveData = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
    }
}
