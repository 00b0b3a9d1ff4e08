/*
 * Declares the calls the experience feature makes into the rest of the app: navigation to
 * profiles, deeplinks, experience pages and registration screens, refreshing and loading the
 * owner, reporting a user, and in-app notices.
 */
package com.peltaza.app.experience

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.peltaza.app.common.data.model.SimpleUser

interface ExperienceBridge {
    fun openProfile(userId: Long, activity: Activity)
    fun openDeeplink(activity: Activity, deeplink: String)
    fun openExperiencePage(activity: Activity?, experienceId: Long, hasPurchases: Boolean)
    suspend fun openNeedScreen(activity: Activity, intent: Intent)
    suspend fun updateOwner(ownerId: String)
    fun showInAppNotification(type: String, message: String)
    fun report(fragment: Fragment, user: SimpleUser)
    suspend fun getOwnerUser(): SimpleUser?
}
