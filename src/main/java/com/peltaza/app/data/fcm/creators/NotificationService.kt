/*
 * Contract for displaying, silence-checking and cancelling push notifications, by numeric id or by
 * deleteId, plus an int-keyed cache of notification lists.
 */
package com.peltaza.app.data.fcm.creators

import androidx.collection.SparseArrayCompat
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse

interface NotificationService {

    fun show(notification: PushNotificationResponse)

    fun checkIsSilence(notification: PushNotificationResponse): Boolean

    fun cancelByDeleteId(deleteId: String)

    fun cancel(id: Int)

    val notificationCache: SparseArrayCompat<ArrayList<PushNotificationResponse>>
}
