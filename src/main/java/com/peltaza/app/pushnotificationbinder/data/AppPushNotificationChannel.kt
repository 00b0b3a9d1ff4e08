/*
 * Gives each of three notification channels a fixed id. The label is a bare constructor parameter,
 * so only channelId is readable from a constant.
 */
package com.peltaza.app.pushnotificationbinder.data

enum class AppPushNotificationChannel(val channelId: String, label: String) {
    THREAD(
        channelId = "channel_thread",
        label = "Messages"
    ),
    OTHER(
        channelId = "channel_other",
        label = "Other"
    ),
    MUTUAL_LIKE(
        channelId = "channel_mutual_like",
        label = "Mutual Like"
    )
}
