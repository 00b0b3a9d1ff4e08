/*
 * Defines what the dialogs feature needs from the host app. It covers the owner's identity and
 * avatar, a stream of raw JSON events, VIP state and hints, navigation to threads and profiles,
 * the boost UI and liking a featured profile.
 */
package com.peltaza.app.dialog.helper

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.network.data.DialogsRawJsonNodeEvent
import com.peltaza.app.dialog.network.model.DialogResponse
import kotlinx.coroutines.flow.Flow

interface DialogsBridge {
    val ownerId: Long
    suspend fun getOwnerAvatarUrl(): String

    fun listenEvents(): Flow<DialogsRawJsonNodeEvent>

    /**
     * The result is nullable, so callers must handle an unknown answer as well as true and false.
     */
    suspend fun userIsVip(): Boolean?

    fun helperId(): Long

    fun getRecommendedProfileHint(): DialogResponse.RecommendedProfilesHint?

    fun refreshCounters()

    /**
     * Accepts null, so a response without a hint can be stored as it is.
     */
    fun saveRecommendedProfileHint(hint: DialogResponse.RecommendedProfilesHint?)

    fun openThread(opponentId: Long, opponentType: String)

    fun openThreadFromRecommendedProfiles(opponentId: Long, opponentType: String)

    fun openUserProfile(userId: Long, activity: Activity)

    fun randomTalkTipClose()

    fun shouldHideReceipts(): Boolean

    fun showDialogVerified(): Boolean

    fun showRecommendedDialogsTooltip(): Boolean

    fun createBoostFragment(): Fragment

    fun initBoostButton(view: View, fragment: Fragment)

    /**
     * Suspends until the like is handled, with a callback for the caller's follow-up.
     */
    suspend fun likeUser(profile: FeaturedProfileEntity, callback: () -> Unit)
}
