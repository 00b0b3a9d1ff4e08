/*
 * Base for notification binders. Each instance owns one NotificationCompat.Builder that subclasses
 * fill and build repeatedly, plus an icon size and a Glide request manager; createDefaultOptions
 * applies the settings shared by every notification.
 */
package com.peltaza.app.pushnotificationbinder.binders

import android.content.Context
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.pushnotificationbinder.data.PushBinderConfig
import com.peltaza.app.ui.pxFromDp

abstract class BasePushBinder(context: Context) {

    /**
     * Reused for every notification this binder builds, so a value set by one build stays until it
     * is overwritten.
     */
    val builder = NotificationCompat.Builder(
        context, "channel_other"
    )

    val sizeLogo = context.pxFromDp(48.0f).toInt()

    val glide: RequestManager = Glide.with(context)

    fun createDefaultOptions(pushBinderConfig: PushBinderConfig) {
        // A null intent leaves whatever intent the builder already holds.
        pushBinderConfig.notifyPendingIntent?.let {
            builder.setContentIntent(it)
        }
        pushBinderConfig.dismissPendingIntent?.let {
            builder.setDeleteIntent(it)
        }
        builder.setCategory(NotificationCompat.CATEGORY_EVENT)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setAutoCancel(true)
    }

}
