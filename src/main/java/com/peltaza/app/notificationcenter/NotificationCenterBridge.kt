/*
 * Lists the operations the notification center needs from the host app: opening profiles and
 * threads, pushing fragments onto the main router, formatting thread dates, and streaming
 * notification node events.
 */
package com.peltaza.app.notificationcenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.peltaza.app.notificationcenter.remote.node.NotificationNodeEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface NotificationCenterBridge {
    fun openProfile(activity: Activity, profileId: Long)
    fun openThread(activity: Activity, threadId: Long)
    fun stackFragmentToMainRouter(activity: Activity, fragment: Fragment)
    fun getDateThreadFormat(timestamp: Long, context: Context): String
    fun listenNotificationNodeEvents(): Flow<NotificationNodeEvent>
    /**
     * Receives the caller's scope for any coroutine work and a callback, unBlurTemp, tied to the
     * opened profile.
     */
    fun unBlurEvent(
        activity: Activity,
        coroutineScope: CoroutineScope,
        openedProfileId: Long,
        unBlurTemp: () -> Unit
    )
}
