/*
 * Drives an Instagram details screen by turning account, photo and authorization results into
 * InstagramUIEvents on one LiveData. Work runs in viewModelScope on IO, and results are posted
 * back or set on Main where events must arrive in order. An auth check either asks for
 * authorization or loads photos for the given user. A settings auth code is exchanged before
 * photos load for the id stored by setCurrentUserId, so that id must be set first.
 */
package com.peltaza.app.instagram.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.instagram.InstagramDispatcher
import com.peltaza.app.instagram.auth.InstagramAuthListener
import com.peltaza.app.instagram.toRecyclerModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class InstagramDetailsViewModel(
    val bridge: InstagramBridge,
    private val instagramDispatcher: InstagramDispatcher,
    private val trackService: TrackService
) : ViewModel(), InstagramAuthListener {

    val uiEvents = MutableLiveData<InstagramUIEvents>()

    val currentUserId = bridge.currentUserId

    /**
     * Starts at construction and runs once; each auth check loads the account again instead.
     */
    val instagramAsync =
        viewModelScope.async(IO) { bridge.loadAccount() }

    /**
     * Holds the id passed to setCurrentUserId and stays 0 until then; onAuthFromSettings loads
     * photos for it.
     */
    var loadUserId: Long = 0

    /**
     * A failed response is rethrown so both outcomes meet in the catch, which logs and posts
     * Error; a bare Throwable stands in when the response carries none.
     */
    private fun loadInstagramData(userId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = instagramDispatcher.queryPhotos(userId)
                if (response.isSuccess()) {
                    val mediaResponse = response.get()
                    val photos = mediaResponse.toRecyclerModel()
                    bridge.updateInstagramName(mediaResponse.displayName)
                    uiEvents.postValue(
                        InstagramUIEvents.ShowAccountData(
                            mediaResponse.displayName,
                            photos
                        )
                    )
                } else {
                    throw response.throwableOrNull() ?: Throwable()
                }
            } catch (e: Throwable) {
                Timber.e(e)
                uiEvents.postValue(InstagramUIEvents.Error)
            }
        }
    }


    fun checkAuthInstagram(userId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val account = bridge.loadAccount()
            if (account?.accountName == null) {
                uiEvents.postValue(InstagramUIEvents.ShowAuth)
                // The tracking event is sent only when the checked id differs from currentUserId.
                if (userId != currentUserId)
                    trackService.trackEvent("click_AddInstagramToYourProfile").enqueue(TrackingRequestCallback)
            } else loadInstagramData(userId)
        }
    }

    /**
     * Clears the stored instagram name and disconnects the instagram account
     */
    fun disconnectInstagram() {
        viewModelScope.launch(Dispatchers.IO) {
            bridge.updateInstagramName(null)
            instagramDispatcher.disconnectInstagram()
        }
    }

    fun setCurrentUserId(id: Long) {
        loadUserId = id
    }


    override fun onAuthIstagramSuccess() {
        viewModelScope.launch(Main) {
            uiEvents.value = InstagramUIEvents.AuthSuccess
        }
    }

    override fun onAuthInstagramError() {
        viewModelScope.launch(Main) {
            // Setting the value twice on Main delivers AuthFailed and then Error to active
            // observers, whereas two quick postValue calls could leave only the second.
            uiEvents.value = InstagramUIEvents.AuthFailed
            uiEvents.value = InstagramUIEvents.Error
        }
    }

    override fun onAuthFromSettings(code: String) {
        // HideAuth is posted at once, from whatever thread calls this, before the code is
        // exchanged.
        uiEvents.postValue(InstagramUIEvents.HideAuth)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = instagramDispatcher.authorizeInstagramUser(code)
                if (response.isSuccess()) {
                    withContext(Main) {
                        uiEvents.value = InstagramUIEvents.AuthSuccess
                    }
                    // This starts a new coroutine after AuthSuccess was already set, so the photo
                    // result always follows it.
                    loadInstagramData(loadUserId)
                } else throw response.throwableOrNull() ?: Throwable()
            } catch (e: Throwable) {
                Timber.e(e)
                withContext(Main) {
                    // AuthFailed is set synchronously before Error is posted, so observers see
                    // both in that order.
                    uiEvents.value = InstagramUIEvents.AuthFailed
                }
                uiEvents.postValue(InstagramUIEvents.Error)
            }
        }
    }
}
