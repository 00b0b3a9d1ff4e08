/*
 * Decides which chat thread features to show for the other user, based on whether that user is a
 * support account, the owner's VIP status and stored warmup and funnel settings. Each check stands
 * alone, except the read status promo check, which goes on only when statuses are hidden.
 */
package com.peltaza.app.common

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.videocall.VideoCallFeatureToogle

class ThreadFeatureAbilityChecker(
    private val preferencesHelper: PreferencesHelper,
    private val ownerSettings: OwnerSettings,
    private val userSupportChecker: UserSupportChecker,
    private val videoCallFeatureChecker: VideoCallFeatureToogle,
) {
    /**
     * Returns true only for users who are not support.
     */
    suspend fun isMediaRecordEnabledForUser(user: FullProfileEntity): Boolean {
        val isSupportedUser = if (user.info.support) {
            user.info.support
        } else {
            // A user also counts as support when it is the support bot picked for the owner's gender
            val supportBotId = preferencesHelper.getWarmupResponse()?.supportBot?.getPeltazaBotIdByGender(ownerSettings.getGender())
            // A null bot id counts as not support.
            user.copy(info = user.info.copy(support = supportBotId?.let { it == user.id } ?: false)).info.support
        }
        return !isSupportedUser
    }

    suspend fun isUserPhotosInThreadAvailableForShow(position: Int, user: FullProfileEntity?): Boolean {
        val isSupportUser = user?.let { userSupportChecker.isSupportUser(it) } ?: false
        return if (isSupportUser) {
            false
        } else if (position > 2) {
            false
        } else {
            true
        }
    }

    suspend fun shouldHideOptions(threadId: Long): Boolean {
        val supportUserId = userSupportChecker.getSupportUserId()
        if (supportUserId != null && supportUserId == threadId) return true
        // A missing helper id becomes -1, so it only matches a thread id of -1.
        val helperProfileId = preferencesHelper.getWarmupResponse()?.helperId ?: -1L
        return helperProfileId == threadId
    }

    suspend fun shouldHideStatuses(user: FullProfileEntity?): Boolean {
        // A null user, a VIP owner or a support user keeps statuses visible; otherwise the stored
        // funnel setting decides.
        val disabledForUserStatus =  user?.let {
            val vip = ownerSettings.isVip()
            if (vip || it.info.support) {
                false
            } else {
                preferencesHelper.getFunnelSettings().hideReadStatus
            }
        } ?: false
        return disabledForUserStatus
    }

    suspend fun shouldShowGetReadStatusPromo(user: FullProfileEntity?): Boolean {
        val profileId = user?.id ?: return false
        if (shouldHideStatuses(user)) {
            val profileIdStr = profileId.toString()
            // The promo is shown in at most two threads, once per thread
            val shownIds = preferencesHelper.sharedPreferences.getStringSet("readStatusPromoShownThreads", emptySet()).orEmpty()
            // For example, with the stored set {"5"}, profile 7 gets true and profile 5 gets
            // false; any set of two ids gives false.
            return if (shownIds.size < 2 && !shownIds.contains(profileIdStr)) {
                true
            } else {
                false
            }
        }
        return false
    }

}
