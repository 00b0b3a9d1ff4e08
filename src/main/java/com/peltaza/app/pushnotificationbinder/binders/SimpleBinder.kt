/*
 * Builds a big-text notification on the binder's shared builder. It sets the channel, loads an
 * optional large icon, applies the common options, sound and actions, then sets title, text, small
 * icon and defaults before building. The method is synchronized because every call changes the
 * single builder.
 */
package com.peltaza.app.pushnotificationbinder.binders

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.pushnotificationbinder.data.AppPushNotificationChannel
import com.peltaza.app.pushnotificationbinder.data.PushBinderConfig
import java.util.concurrent.TimeUnit

class SimpleBinder(context: Context) : BasePushBinder(context) {

    @Synchronized
    fun create(channel: AppPushNotificationChannel, config: PushBinderConfig): Notification {
        //config
        val bigStyle = NotificationCompat.BigTextStyle()
        bigStyle.bigText(config.text)
        bigStyle.setBigContentTitle(config.title)
        //builder
        builder.setChannelId(channel.channelId)
        config.icon?.let {
            try {
                // Waits up to 4 seconds for the icon; on a timeout or error the exception is
                // logged and no new large icon is set.
                builder.setLargeIcon(
                    glide.asBitmap()
                        .load(it)
                        .submit(sizeLogo, sizeLogo)
                        .get(4000, TimeUnit.MILLISECONDS)
                )
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
            }
        }
        createDefaultOptions(config)
        config.sound?.let { builder.setSound(it) }
        config.actionsIntent?.forEach {
            builder.addAction(it)
        }
        builder.setStyle(bigStyle)
        // With a sound set, the defaults are DEFAULT_ALL with the DEFAULT_SOUND bit cleared (-1
        // and ~1 = -2), so the config sound replaces the default one; without a sound, -1 turns on
        // every default.
        builder.setContentTitle(config.title)
            .setContentText(config.text)
            .setCustomContentView(null)
            .setCustomBigContentView(null)
            .setSmallIcon(R.drawable.ic_notification)
            .setDefaults(if (config.sound != null) Notification.DEFAULT_ALL and Notification.DEFAULT_SOUND.inv() else -1)
        builder.apply {
            setCustomContentView(null)
            setCustomBigContentView(null)
        }
        return builder.build()
    }
}
