/*
 * Supplies a profile's Instagram photos paired with the viewer's Instagram account. The account
 * load starts on IO when the view model is created and is shared by both photo paths.
 * getInstagramPhotos fetches photos from the API on demand. instaPhotos watches the local store
 * for each id posted to userIdEmitter. instaEvent carries events for opening a photo or connecting
 * an account.
 */
package com.peltaza.app.profile.data.instagram

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.instagram.InstagramItem
import com.peltaza.app.instagram.photos.InstagramPhotosRepository
import com.peltaza.app.instagram.toRecyclerModel
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ProfileInstagramPhotosViewModel(
    app: Application,
    val repository: InstagramPhotosRepository,
    val trackService: TrackService,
    val bridge: InstagramBridge
) :
    BaseViewModel(app) {


    val userIdEmitter = MutableLiveData<Long>()

    /**
     * Started eagerly, and each await returns the same result, so the account loads at most once
     * per view model.
     */
    val currentInstagramAccount = viewModelScope.async(IO) { bridge.loadAccount() }

    suspend fun getInstagramPhotos(userId: Long): ProfileInstagramItem {

        val photos = viewModelScope.async(IO) { repository.api.queryPhotos(userId) }

        // Photos are awaited before the account
        val items = photos.await().getOrNull()?.toRecyclerModel() ?: listOf()

        return ProfileInstagramItem(
            currentInstagramAccount.await(),
            items
        )
    }

    fun setUserId(userId: Long) {
        // Only refreshes the repository; it does not post to userIdEmitter, so instaPhotos reacts
        // only once an id reaches that emitter.
        viewModelScope.launch { repository.refresh(userId) }
    }

    sealed class ProfileInstagramPhotosEvent {
        class OpenPhoto(
            val userId: Long,
            val photos: List<PhotoViewItem.SimpleImage>,
            val position: Int,
            val sharedView: View
        ) : ProfileInstagramPhotosEvent()

        class ConnectInstagram(val isConnected: (Boolean) -> Unit) : ProfileInstagramPhotosEvent()
    }

    data class ProfileInstagramItem(
        val account: SocialAccount?,
        val photos: List<InstagramItem>
    )

    val instaEvent = MutableLiveData<ProfileInstagramPhotosEvent>()

    /**
     * The inner switchMap swaps the DAO query on each new user id. The outer one pairs each photo
     * list with the awaited account, so no emission happens before the account has loaded.
     */
    val instaPhotos =
        Transformations.switchMap(Transformations.switchMap(userIdEmitter) {
            repository.dao.loadAllByUserId(userId = it)
        }) { photos ->
            liveData {
                val account = currentInstagramAccount.await()
                emit(
                    ProfileInstagramItem(
                        account,
                        photos.toRecyclerModel()
                    )
                )
            }
        }


    var accountName: String = ""

}
