package com.peltaza.app.inapp

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.peltaza.app.data.fcm.CustomFirebaseMessagingService
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.testing.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * In-app notifications' push half: pushes reach the app's CustomFirebaseMessagingService (as the manifest
 * registers it) while the app is in the background. A silent push shows nothing; a message push
 * shows its title and text and opens the splash with the push; a second message from the same
 * sender replaces the first. A video-call push without an avatar is shown as well.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class PushNotificationTest {
    private val app = SignedInApp { name = "Ann" }

    @After
    fun tearDown() = app.close()

    private fun push(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } })

    @Test
    fun aMessagePushShowsAndOpensTheApp() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(emptyList())
        val service = Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get()
        val shown = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        service.onMessageReceived(push("silent" to "true", "title" to "Quiet", "style" to "message", "sender_id" to "7"))
        service.onMessageReceived(push("title" to "Ben", "text" to "Hi", "style" to "message", "sender_id" to "7", "deeplink" to "thread?user_id=7"))
        app.waitFor { shown.allNotifications.size == 1 }
        service.onMessageReceived(push("title" to "Ben", "text" to "Are you there?", "style" to "message", "sender_id" to "7", "deeplink" to "thread?user_id=7"))
        app.waitFor { shown.allNotifications.singleOrNull()?.extras?.getString(NotificationCompat.EXTRA_TEXT) == "Are you there?" }

        val notification = shown.allNotifications.single()
        assertEquals("Ben", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opened.component?.className)
        assertEquals("thread?user_id=7", opened.getParcelableExtra<PushNotificationResponse>("notification")?.deeplink)
    }

    /** A video-call push (its fields folded into the call's link) with no avatar is shown too. */
    @Test
    fun aVideoCallPushWithoutAnAvatarIsShown() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(emptyList())
        val service = Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get()
        val shown = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        service.onMessageReceived(push("deeplink" to "joinVideoCall", "channelID" to "c1", "name" to "Ben", "sender_id" to "7", "title" to "Ben", "text" to "Video call"))
        app.waitFor { shown.allNotifications.size == 1 }
    }
}
