/*
 * Backs a profile screen. Posting an OpenProfileData to profileConfigEmitter makes profileLiveData
 * follow the repository's data for that config. User actions from the privacy and button binders
 * either call the repositories or post a ProfileNavigationEvent to navigationLiveData. A
 * major-crush signal that matches the shown user triggers a network reload. Until a config is
 * posted, getUserId falls back to userIdFromOutSide.
 */
package com.peltaza.app.profile.data

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.ui.binders.ButtonsAction
import com.peltaza.app.profile.data.ui.binders.PrivacyListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileViewModel(
  app: Application,
  val repository: ProfileRepository,
  val blackListRepository: BlackListRepository,
  val ownerSettings: OwnerSettings,
  val profileSettingsBridge: ProfileFeatureSettingsBridge,
) : BaseViewModel(app), PrivacyListener {

  /**
   * Coroutine context for IO work: an uncaught exception in a launch started with it is printed
   * here instead of reaching the default handler.
   */
  val SafetyIO = IO + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

  val profileConfigEmitter = MutableLiveData<OpenProfileData>()
  /**
   * switchMap drops the previous repository LiveData and observes a new one each time a config is
   * posted; distinctUntilChanged suppresses equal consecutive profiles.
   */
  val profileLiveData = profileConfigEmitter.switchMap { repository.profileLiveData(it.config) }
    .distinctUntilChanged()

  val ownerCompletionLiveData = ownerSettings.completionLiveData()

  val navigationLiveData = MutableLiveData<ProfileNavigationEvent>()

  var isOwner: Boolean = false
  /**
   * -1 means no id is known.
   */
  var userIdFromOutSide: Long = -1

  val doubleLike = profileSettingsBridge.isDoubleLike()

  fun updateLike(isLike: Boolean) {
    repository.updateLike(getUserId(), isLike)
  }

  fun updateProfileFromNet() {
    // Does nothing until a config has been posted.
    val profileOpenData = profileConfigEmitter.value ?: return
    viewModelScope.launch(IO) {
      repository.loadProfileFromNetSync(profileOpenData.config)
    }
  }

  init {
    // The repository gets this ViewModel's scope before the collection below starts.
    repository.scope = viewModelScope
    profileSettingsBridge.majorCrushLiveData()
      .onEach { majorCrushUserId ->
        if (majorCrushUserId != -1L && getUserId() != -1L && majorCrushUserId == getUserId()) {
          // reload the shown profile after a short delay
          repeat(1) {
            // Reloads only when both ids are known (not -1) and equal; repeat(1) runs this once,
            // one second after the signal.
            delay(1000)
            updateProfileFromNet()
          }
        }
      }
      .launchIn(viewModelScope)
  }

  fun getUserId(): Long {
    // With a posted config for user 42 this returns 42; with no config it returns
    // userIdFromOutSide.
    return profileConfigEmitter.value?.userId ?: userIdFromOutSide
  }

  fun getProfile(): FullProfileEntity? {
    return profileLiveData.value
  }

  override fun onUnLike() {
    doUnlike()
  }

  override fun onUnMatch() {
    navigationLiveData.postValue(ProfileNavigationEvent.UNMATCH_CONFIRM)
  }

  override fun onUnBlock() {
    viewModelScope.launch(SafetyIO) {
      val userId = getUserId()
      blackListRepository.unblockUser(userId)
      withContext(Main) {
        // The bridge is notified on Main after the unblock completes, then CLOSE is posted from
        // the IO coroutine.
        profileSettingsBridge.userUnBlock(getUserId())
      }
      navigationLiveData.postValue(ProfileNavigationEvent.CLOSE)
    }
  }

  override fun onReport() {
    navigationLiveData.postValue(ProfileNavigationEvent.REPORT)
  }

  fun doUnlike() {
    viewModelScope.launch(SafetyIO) {
      val userIdForUnLike = getUserId()
      // Falls back to an empty context when no config has been posted.
      val context = profileConfigEmitter.value?.config?.context ?: ""
      repository.unlikeUser(userIdForUnLike, context)
      withContext(Main) {
        profileSettingsBridge.userWasBlocked(userIdForUnLike)
      }
    }
    // Posted right after launching, so the screen closes without waiting for the unlike to finish.
    navigationLiveData.postValue(ProfileNavigationEvent.CLOSE)
  }

  fun doOnThread(action: ButtonsAction, matched: Boolean) {
    // Analytics records the fully qualified class name of the action.
    val actionClazz = action::class.java.name
    AnalyticsLogger.trackEvent(
      "open_thread",
      bundleOf("action" to actionClazz)
    )

    //CrushRequestAction
    if (action is ButtonsAction.CrushRequestAction) {
      // A crush request opens MajorCrush; any other action opens a Thread whose chatRequest flag
      // is the matched argument.
      navigationLiveData.postValue(ProfileNavigationEvent.MajorCrush(getPageView()))
    } else {
      val event = ProfileNavigationEvent.Thread(
        chatRequest = matched,
        pageView = getPageView(),
        chatRequestAsLike = false
      )
      navigationLiveData.postValue(event)
    }
  }

  fun onChipClick(tag: InfoTag) {
    val data = tag.key
    // Zodiac-sign chips post no navigation event.
    if (data != "zodiac_sign") {
      val filling = data
      // A page view of "feed" becomes "feed_me" when isOwner is true.
      val pageView = getPageView() + if (isOwner) "_me" else ""
      navigationLiveData.postValue(ProfileNavigationEvent.Filling(filling, pageView))
    }
  }

  fun getPageView() = profileConfigEmitter.value?.config?.pageViewContext
    ?: "emptyPageViewProfile"

  fun onCompletionBtnClick(section: OwnerUserEntity.CompleteInfoBtnSection) {
    // Posts a Filling event with no field key and a fixed page view.
    navigationLiveData.postValue(
      ProfileNavigationEvent.Filling(
        null,
        "add_info_to_your_profile"
      )
    )
  }
}
