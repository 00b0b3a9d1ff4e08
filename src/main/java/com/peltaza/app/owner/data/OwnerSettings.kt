/*
 * Declares the owner-level settings the app reads and changes: VIP and ban state, photo limits,
 * profile completion, boost and stream data, gender preference and the explicit filter. No method
 * takes a user id, so an implementation must know the current owner itself. Most names match
 * OwnerDao queries, but several return non-null types where the DAO returns nullable ones, so an
 * implementation has to pick a value for a missing row.
 */
package com.peltaza.app.owner.data

import androidx.lifecycle.LiveData
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.boost.remote.response.UserHandyBoostStateResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profile.data.remote.Verification
import kotlinx.coroutines.flow.Flow

interface OwnerSettings {

    /**
     * Returns a Boolean, while OwnerDao.getDirectFeatureFlowTo yields a nullable Long, so the
     * implementation decides how that value becomes a yes or no.
     */
    suspend fun isDirectFeatureFlowTo(): Boolean

    /**
     * Non-null, unlike loadStreamLevelInfo, so an implementation must produce settings even when
     * there is no owner row.
     */
    suspend fun loadStreamInfo(): OwnerUserEntity.StreamSettings

    suspend fun isVip(): Boolean

    fun isVipFlow(): Flow<Boolean>

    suspend fun photoLimit(): OwnerUserEntity.PhotoLimitViewer?

    suspend fun photosCount(): Int

    fun photoLimitLiveData(): LiveData<OwnerUserEntity.PhotoLimitViewer?>

    fun completionLiveData(): LiveData<OwnerUserEntity.CompleteProfileInfo?>

    fun loadBoostState(): LiveData<BoostStateEntity?>

    /**
     * Takes the raw response; toUI in OwnerMapper shows how a null field becomes false or 0.
     */
    suspend fun updateBoostState(response: UserHandyBoostStateResponse)

    suspend fun isBanned(): Boolean

    suspend fun completionPercent(): Int

    suspend fun updateStreamBalance(response: StreamBalance)

    suspend fun loadStreamLevelInfo(): OwnerUserEntity.StreamLevelSettings?

    suspend fun getGender(): Gender

    /**
     * Not suspend, unlike its neighbours, so callers cannot await the write. The five Int
     * arguments are matched by position only.
     */
    fun updateStreamLevelSettings(
        levelOne: Int,
        levelTwo: Int,
        levelThree: Int,
        levelFour: Int,
        levelFive: Int
    )

    suspend fun ownerEmailVerification(): Verification.VerifyState?

    suspend fun getLookingForGender(): Gender?

    suspend fun updateSnapAccount(isSnapAccount: Boolean, account: String?)

    /**
     * Non-null, even though OwnerDao.getExplicitFilter can return null.
     */
    suspend fun getExplicitFilter(): Boolean

    suspend fun setExplicitFilter(explicit: Boolean)

    /**
     * Null when no owner row matches.
     */
    suspend fun loadForShare(): ProfileForShare?


}
