/*
 * Reads and writes the current owner's settings through OwnerDao, keyed by an owner id that is
 * re-read from shared preferences on every access. Most suspend reads turn a null from the DAO
 * into a default, such as false, Gender.NONE or zeroed stream settings. The VIP and
 * direct-feature-flow checks compare a timestamp in seconds with the server-corrected current
 * time. Photo-limit reads return a viewer only once the upload limit has been reached. Stream
 * level updates run on a class-owned IO scope, and the caller does not wait for them.
 */
package com.peltaza.app.owner.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.boost.remote.response.UserHandyBoostStateResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.common.utils.IO
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.profile.data.local.ProfileForShare
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import timber.log.Timber

class OwnerSettingsImpl(
  private val dao: OwnerDao,
  private val api: MeProfileService,
) : OwnerSettings {

  /**
   * This is read on each call, so a change to "ownerId" takes effect at once; it is -1 when no id
   * is stored.
   */
  val id: Long
    get() = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

  /**
   * This scope is used only by updateStreamLevelSettings for writes that callers do not wait on.
   */
  private val scope = CoroutineScope(IO)

  override suspend fun isBanned(): Boolean = withContext(Dispatchers.IO) {
    dao.isBanned(id) ?: false
  }

  override suspend fun getExplicitFilter(): Boolean = dao.getExplicitFilter(id) ?: false

  /**
   * distinctUntilChanged stops observers from being notified when the row changes but the
   * completion info equals the previous value.
   */
  override fun completionLiveData(): LiveData<OwnerUserEntity.CompleteProfileInfo?> =
    Transformations.distinctUntilChanged(dao.completionLiveData(id))

  override suspend fun completionPercent(): Int = dao.loadCompletionPercent(id)

  override suspend fun setExplicitFilter(value: Boolean) {
    dao.updateExplicitFilter(id, value)
  }

  override suspend fun loadForShare(): ProfileForShare? = dao.loadForShare(id)

  override suspend fun getLookingForGender(): Gender? = withContext(Dispatchers.IO) {
    dao.getLookingForGender(id)
  }

  override suspend fun getGender(): Gender = withContext(Dispatchers.IO) {
    dao.getGender(id) ?: Gender.NONE
  }

  override suspend fun isDirectFeatureFlowTo(): Boolean =
    withContext(Dispatchers.IO) {
      // A stored 1700 becomes 1,700,000 ms, so this holds while now plus AppServerDate.diff is at
      // most that; a null timestamp yields false through the == true check.
      dao.getDirectFeatureFlowTo(id)?.let {
        it * 1000 >= System.currentTimeMillis() + AppServerDate.diff
      } == true
    }

  /**
   * filterNotNull means the flow emits nothing, rather than false, while no VIP timestamp exists;
   * it re-checks only when the DAO emits, so expiry alone does not produce a new value.
   */
  override fun isVipFlow(): Flow<Boolean> = dao.getVipToFlow(id)
    .filterNotNull()
    .map(::checkIsVip)

  override suspend fun isVip(): Boolean = withContext(Dispatchers.IO) {
    return@withContext dao.getVipTo(id)?.let { checkIsVip(it) } == true
  }

  // vipTo is in seconds and is compared against the server-corrected current time
  private fun checkIsVip(vipTo: Long) = vipTo * 1000 >= System.currentTimeMillis() + AppServerDate.diff

  override suspend fun updateSnapAccount(allow: Boolean, snapId: String?) {
    dao.updateSnapOwnerUser(id, allow, snapId)
  }

  override fun loadBoostState(): LiveData<BoostStateEntity?> = dao.loadBoostState(id)

  override suspend fun updateBoostState(boostState: UserHandyBoostStateResponse) {
    val pojo = boostState.toUI(false)
    dao.updateBoostState(
      userId = id,
      isActive = pojo.active,
      enabled = pojo.enabled,
      duration = pojo.duration,
      endTs = pojo.endTs,
      nextTs = pojo.nextTs
    )
  }

  override suspend fun updateStreamBalance(balance: StreamBalance) {
    dao.updateStreamBalance(id, balance.viewerCoins, balance.streamerCoins)
  }

  /**
   * This fallback is used when no settings exist: stream flags false, counters zero and a zeroed
   * level.
   */
  override suspend fun loadStreamInfo(): OwnerUserEntity.StreamSettings =
    dao.loadStreamSettings(id) ?: OwnerUserEntity.StreamSettings(
      false,
      0L,
      0,
      OwnerUserEntity.StreamLevelSettings(0, 0, 0, 0, 0),
      false
    )

  override suspend fun loadStreamLevelInfo(): OwnerUserEntity.StreamLevelSettings =
    dao.loadStreamLevelSettings(id)
      ?: OwnerUserEntity.StreamLevelSettings(0, 0, 0, 0, 0)

  override fun updateStreamLevelSettings(
    levelNumber: Int,
    levelNextId: Int,
    levelCurrentExp: Int,
    levelNextExp: Int,
    levelUnlockAchieve: Int
  ) {
    // The function returns before the write finishes, so an immediate loadStreamLevelInfo may
    // still see the old values.
    scope.launch {
      dao.updateStreamLevelSettings(
        id,
        levelNumber,
        levelNextId,
        levelCurrentExp,
        levelNextExp,
        levelUnlockAchieve
      )
    }
  }

  override suspend fun photosCount(): Int = dao.photosCount(id)

  override suspend fun photoLimit(): OwnerUserEntity.PhotoLimitViewer? {
    // A viewer is kept only when the limit is positive and uploads have reached it: limit 5 with 5
    // uploads is returned, while 4 uploads or limit 0 gives null.
    return dao.loadPhotoLimit(id)?.takeUnless { viewer ->
      viewer.limit < 1 || viewer.uploadCount < viewer.limit
    }
  }

  /**
   * This applies photoLimit's filter; consecutive below-limit changes all map to null, so they
   * reach observers once.
   */
  override fun photoLimitLiveData(): LiveData<OwnerUserEntity.PhotoLimitViewer?> =
    Transformations.distinctUntilChanged(
      Transformations.map(dao.photoLimitLiveData(id)) {
        Timber.i("PHORTOS LIMIT CHANGED $it")
        it?.takeUnless { viewer ->
          viewer.limit < 1 || viewer.uploadCount < viewer.limit
        }
      }
    )

  override suspend fun ownerEmailVerification() = dao.ownerEmailVerification(id)
}
