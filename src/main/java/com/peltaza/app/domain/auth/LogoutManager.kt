/*
 * Ends a user session: on an IO thread it asks the server to log out with the stored access token,
 * then closes the realtime socket and clears local databases, owner data, auth state and
 * preferences. Only after all of that finishes does it send the activity to the login screen. If
 * there is no token or the server call throws, logout returns without clearing anything or
 * navigating. The two tracking methods are a separate path: they record an event marked important
 * through the track service and can then release its pending batch.
 */
package com.peltaza.app.domain.auth

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.LoginFactory
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.tracking.data.TrackEventEntity
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.local.clearAll
import com.peltaza.app.database.profile.ProfileDatabase
import com.peltaza.app.database.stream.leaderboard.LeaderBoardDatabase
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.experience.data.database.ExperienceDatabase
import com.peltaza.app.navigation.UserBanEventBus
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.socket.ScreenQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.leolin.shortcutbadger.ShortcutBadger
import timber.log.Timber

class LogoutManager(
    context: Context,
    private val authApi: AuthApi,
    private val preferencesHelper: PreferencesHelper,
    private val ownerUserRepository: OwnerUserRepository,
    private val authManager: AuthManager,
    private val socketConnectionHandler: SocketConnectionHandler,
    private val trackService: TrackService,
) {

    /**
     * Each database handle is fetched once from the constructor's context and reused by every
     * logout call.
     */
    private val profileDataBase: ProfileDatabase = ProfileDatabase.getDatabase(context)
    private val dialogsDatabase: DialogsDatabase = DialogsDatabase.getInstance(context)
    private val leaderBoardDatabase = LeaderBoardDatabase.getDatabase(context)
    private val trackingDatabase: TrackingEventDatabase = TrackingEventDatabase.getDatabase(context)
    private val experienceDatabase = ExperienceDatabase.getDatabase(context)

    suspend fun logout(ownerActivity: FragmentActivity) {
        val success = withContext(Dispatchers.IO) {
            // A null token ends the block with false, so no local state is touched and the screen
            // stays where it is.
            val token = authManager.getAccessTokenSync() ?: return@withContext false
            val response = runCatching {
                authApi.logout(token)
            }.onFailure {
                Timber.e("logout() error")
                return@withContext false
            }
            @Suppress("UNUSED_VARIABLE")
            val unused = response.getOrThrow()
            Timber.d("logout() success")

            socketConnectionHandler.disconnect()
            profileDataBase.clearAllTables()
            dialogsDatabase.clearAllTables()
            // Only the leaderboard wipe is guarded, so its exception is logged and clearing goes
            // on, while an exception from any other step escapes logout.
            runCatching {
                leaderBoardDatabase.clearAllTables()
            }.onFailure {
                AnalyticsLogger.logException(it)
            }
            ownerUserRepository.clearOwnerData()
            trackingDatabase.clearAllTables()
            experienceDatabase.clearAllTables()
            authManager.clear()
            preferencesHelper.clearAll()
            ScreenQueue.alreadyInitited = false
            true
        }
        // These steps run back on the caller's context after the IO block, and only when every
        // clearing step has completed.
        if (success) {
            UserBanEventBus.clearLastEvent()
            ownerActivity.intent = null
            LoginFactory.openIntentLogin(ownerActivity)
            ownerActivity.finish()
            // Resets the launcher icon badge count to zero.
            ShortcutBadger.applyCount(ownerActivity, 0)
        }
    }

    /**
     * The event is sent first (none when trackValue is null), then the batch is released so it is
     * sent.
     */
    suspend fun sendTracking(trackValue: String?) {
        trackValue?.let { trackSync(it, null) }
        trackService.releaseBatch()
    }

    /**
     * rightValue goes into data, and mts receives the current time in milliseconds.
     */
    suspend fun trackSync(trackKey: String, rightValue: String?) {
        trackService.trackEventSync(
            entity = TrackEventEntity(
                action = trackKey,
                data = rightValue,
                senderId = null,
                ctx = null,
                mts = System.currentTimeMillis(),
                important = true,
            )
        )
    }
}
