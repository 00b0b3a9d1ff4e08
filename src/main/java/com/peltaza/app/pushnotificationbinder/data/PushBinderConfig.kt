/*
 * Holds one push notification's title, text, icon, style, sound, tap and dismiss intents and
 * action buttons. Every field may be null.
 */
package com.peltaza.app.pushnotificationbinder.data

import android.app.PendingIntent
import android.net.Uri
import androidx.core.app.NotificationCompat

data class PushBinderConfig(
    val title: String?,
    val text: String?,
    val icon: String?,
    val style: String?,
    val sound: Uri?,
    val notifyPendingIntent: PendingIntent?,
    val dismissPendingIntent: PendingIntent?,
    val actionsIntent: List<NotificationCompat.Action>?
) {
    /**
     * The no-argument form sets empty title and text, style "simple" and an empty action list, and
     * leaves everything else null.
     */
    constructor() : this(
        title = "",
        text = "",
        icon = null,
        style = "simple",
        sound = null,
        notifyPendingIntent = null,
        dismissPendingIntent = null,
        actionsIntent = listOf()
    )
}
