/*
 * Contract for the profile screen's navigation and actions, carried out by whatever implements it.
 * openMajorCrush and onUserLike suspend and report that they have finished through onResult and
 * onComplete. openCompatibility instead takes an optional callback that receives an Int, and
 * attachFragment hands a Fragment to the implementer.
 */
package com.peltaza.app.profile.data

import androidx.fragment.app.Fragment
import com.peltaza.app.badge.Badge
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.profile.data.local.ProfileForShare

interface ProfileNavigation {
    fun onBadgeClick(badge: Badge, userId: Long)
    fun openInterests(analyticsPageView: String?)
    fun openFilling(key: String?, analyticsPageView: String)
    fun onVideoCall(simpleUser: SimpleUser)
    suspend fun openMajorCrush(user: SimpleUser, analyticsPageView: String, onResult: () -> Unit)
    fun openCreateExperience()
    fun openEditProfile(analyticsPageView: String?)
    suspend fun onUserLike(
        user: SimpleUser,
        analyticsPageView: String?,
        isResend: Boolean,
        eventId: Long?,
        actionType: String?,
        onComplete: () -> Unit
    )
    fun onUserThread(
        user: SimpleUser,
        justChat: Boolean,
        chatRequestAsLike: Boolean,
        analyticsPageView: String?
    )

    fun openCompatibility(id_user: Long, analyticsPageView: String?, onComplete: ((Int) -> Unit)?)
    fun shareProfile(profile: ProfileForShare)
    fun attachFragment(fragment: Fragment)
}
