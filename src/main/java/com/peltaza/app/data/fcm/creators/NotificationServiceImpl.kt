/*
 * Turns push payloads into Android notifications, records each payload in a cache keyed by
 * notification id, and cancels notifications by id or by delivery id. show() works out the id from
 * the payload style and adds the payload to notificationCache on the caller's thread. It then
 * builds the tap, action and dismiss PendingIntents on an IO coroutine, picks a channel and a
 * binder, and posts the notification on Main. cancel() removes the cache entry, clears the builder
 * that GlobalNotificationBuilder holds for that id, and cancels the system notification.
 * cancelByDeleteId() scans the cache and calls cancel() for matching entries.
 */
package com.peltaza.app.data.fcm.creators

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.collection.SparseArrayCompat
import androidx.core.app.NotificationCompat
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.fcm.DeleteGcmReceiver
import com.peltaza.app.data.fcm.GlobalNotificationBuilder
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.pushnotificationbinder.PushBinderDelegate
import com.peltaza.app.pushnotificationbinder.data.AppPushNotificationChannel
import com.peltaza.app.pushnotificationbinder.data.PushBinderConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import timber.log.Timber

class NotificationServiceImpl(
    private val context: Context,
    private val trackService: TrackService
) : NotificationService {

    /**
     * Uncaught exceptions from coroutines launched here go to AnalyticsLogger instead of the
     * thread's default handler, so a failure while building a notification is logged rather than
     * rethrown.
     */
    private val scope = CoroutineScope(Dispatchers.IO) +
            CoroutineExceptionHandler { _, e -> AnalyticsLogger.logException(e) }

    private val pushBinderDelegate = PushBinderDelegate(context)

    /**
     * The safe cast yields null if the service is not a NotificationManager, and then cancel and
     * notify below do nothing.
     */
    private val notificationManagerCompat =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    /**
     * Maps a notification id to the payloads shown under it, so several "message" pushes from one
     * sender collect in one list.
     */
    override val notificationCache = SparseArrayCompat<ArrayList<PushNotificationResponse>>()

    /**
     * Clearing the builder and cancelling happen whether or not the id is cached, so ids never
     * stored here are still dismissed; only an existing cache entry is removed.
     */
    override fun cancel(notificationId: Int) {
        val list = notificationCache[notificationId]

        if (list != null) {
            notificationCache.remove(notificationId)
            GlobalNotificationBuilder.clearNotificationCompatBuilderInstance(notificationId)
            notificationManagerCompat?.cancel(notificationId)
        } else {
            GlobalNotificationBuilder.clearNotificationCompatBuilderInstance(notificationId)
            notificationManagerCompat?.cancel(notificationId)
        }
    }

    override fun cancelByDeleteId(deleteId: String) {
        try {
            // Walks indices from last to first because cancel() removes entries, and going
            // backwards keeps the lower indices that are still to be visited valid.
            for (i in notificationCache.size() - 1 downTo 0) {
                val key = notificationCache.keyAt(i)
                notificationCache.valueAt(i)?.let { list ->
                    val deleteList = mutableListOf<PushNotificationResponse>()

                    with(deleteList) {
                        list.forEach { gcm ->
                            if (gcm.deliveryId == deleteId)
                                add(gcm)
                        }
                    }

                    // cancel(key) runs once per matching payload; for example, 2 matches in a list
                    // of 3 give two calls, and the second only repeats the builder clear and the
                    // system cancel because the entry is already gone.
                    deleteList.forEach { item ->
                        cancel(key)
                    }
                }
            }

        } catch (e: Throwable) {
            // Logs the whole cache and the id before the exception, to give the report context.
            AnalyticsLogger.log("Cache is $notificationCache and deleteId is $deleteId")
            AnalyticsLogger.logException(e)
        }
    }

    /**
     * A payload counts as silent if its silent flag is true or its type is 401; a null flag or
     * null type falls through to false.
     */
    override fun checkIsSilence(pushNotificationResponse: PushNotificationResponse): Boolean =
        when {
            pushNotificationResponse.silent == true -> true
            pushNotificationResponse.type != null && pushNotificationResponse.type == 401 -> true
            else -> false
        }

    override fun show(pushNotificationResponse: PushNotificationResponse) {
        // For "message" pushes the sender id becomes the notification id, so "42" gives 42 and a
        // null sender gives 0. Other styles take the low 32 bits of the current time in
        // milliseconds, which gives each such push its own id and may be negative.
        val notificationId =
            if (pushNotificationResponse.style.equals("message"))
                (pushNotificationResponse.senderId?.toInt() ?: 0)
            else
                System.currentTimeMillis().toInt()

        try {
            // The first payload for an id creates its list, and later payloads for the same id are
            // appended to it.
            if (notificationCache[notificationId] == null) {
                val list = arrayListOf<PushNotificationResponse>()
                list.add(pushNotificationResponse)
                notificationCache.put(notificationId, list)
            } else {
                notificationCache[notificationId]?.add(pushNotificationResponse)
            }
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
            // If the cache update throws, nothing is shown.
            return
        }

        // The notification is built and posted asynchronously, so show() returns before it
        // appears.
        scope.launch(IO) {
            val appPushNotificationChannel = AppPushNotificationChannel.MUTUAL_LIKE

            var pendingIntentItems: MutableList<NotificationCompat.Action>? = null

            // quick actions delivered with the push, each opening the app with its own deeplink
            pushNotificationResponse.extra_2?.let { notification ->
                notification.actions?.let {
                    pendingIntentItems = mutableListOf()

                    for (i in it) {
                        // Each action gets a copy of the payload with the action's own deeplink,
                        // so SplashActivity routes to that action's target while keeping type,
                        // sender and delivery id.
                        val intent = PushNotificationResponse(
                            type = pushNotificationResponse.type,
                            deeplink = i.deeplink,
                            senderId = pushNotificationResponse.senderId,
                            deliveryId = pushNotificationResponse.deliveryId
                        )

                        val actionIntent = Intent(context, SplashActivity::class.java)
                        Timber.w("createResultIntent() $actionIntent ")
                        actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        actionIntent.putExtra("notification", intent)
                        actionIntent.putExtra("is_show_mutuals_on_start", false)
                        actionIntent.putExtra("notify_id", notificationId)

                        // Intent matching ignores extras, so each PendingIntent gets a new request
                        // code; this keeps FLAG_UPDATE_CURRENT from overwriting another action's
                        // extras. FLAG_IMMUTABLE is only added where the platform defines it.
                        val actionPendingIntent = PendingIntent.getActivity(
                            context,
                            System.currentTimeMillis().toInt(),
                            actionIntent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        // The non-null assertion holds because the list was assigned just before
                        // this loop.
                        pendingIntentItems!!.add(
                            NotificationCompat.Action.Builder(null, i.text, actionPendingIntent).build()
                        )
                    }
                }
            }

            val resultIntent = Intent(context, SplashActivity::class.java)
            Timber.w("createResultIntent() $resultIntent ")
            resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            resultIntent.putExtra("notification", pushNotificationResponse)
            resultIntent.putExtra("is_show_mutuals_on_start", false)
            resultIntent.putExtra("notify_id", notificationId)

            // Tapping the notification itself opens SplashActivity with the full original payload
            // and the notification id.
            val pendingIntent = PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                resultIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )

            val deleteGcmIntent = Intent(context, DeleteGcmReceiver::class.java)
            deleteGcmIntent.putExtra("notification", pushNotificationResponse)
            deleteGcmIntent.putExtra("notify_id", notificationId)

            // The request code is the notification id, and FLAG_UPDATE_CURRENT is not set. A later
            // push with the same id therefore gets back the existing broadcast PendingIntent, with
            // its first extras.
            val deleteIntent = PendingIntent.getBroadcast(
                context,
                notificationId,
                deleteGcmIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )

            // A custom sound is used only when mutualPushSoundEnabled is exactly true; false or
            // null leave soundUri null.
            val soundUri = if (pushNotificationResponse.mutualPushSoundEnabled == true)
                Uri.parse("android.resource://${context.packageName}/${R.raw.mutual}")
            else null

            val pushNotificationConfig = PushBinderConfig(
                title = pushNotificationResponse.title,
                text = pushNotificationResponse.text,
                icon = pushNotificationResponse.icon,
                style = pushNotificationResponse.style,
                sound = soundUri,
                notifyPendingIntent = pendingIntent,
                dismissPendingIntent = deleteIntent,
                actionsIntent = pendingIntentItems
            )

            // Only sound-enabled pushes use the MUTUAL_LIKE channel; all others go to OTHER.
            val channel = if (pushNotificationResponse.mutualPushSoundEnabled == true)
                appPushNotificationChannel
            else
                AppPushNotificationChannel.OTHER

            // "simple", unknown and null styles all go through simpleBinder; only
            // "visualizedMutual" uses the custom-view binder.
            val notification = when (pushNotificationResponse.style) {
                "simple" -> {
                    pushBinderDelegate.simpleBinder.create(channel, pushNotificationConfig)
                }

                "visualizedMutual" -> {
                    val binder = pushBinderDelegate.mutualCustomViewBinder
                    // The mutual binder and its builder are shared objects, so configuring and
                    // building happen under one lock. This stops concurrent show() coroutines from
                    // mixing fields from two payloads into one notification.
                    synchronized(binder) {
                    binder.builder.setChannelId(channel.channelId)
                    binder.createDefaultOptions(pushNotificationConfig)
                    if (soundUri != null) {
                        binder.builder.setSound(soundUri)
                    }
                    // New RemoteViews are made for each notification, so text from an earlier push
                    // does not carry over into the custom layouts.
                    binder.collapsedMutualView =
                        RemoteViews(binder.context.packageName, R.layout.mutual_remote_view)
                    binder.expandedMutualView =
                        RemoteViews(binder.context.packageName, R.layout.mutual_remote_view_expanded)
                    binder.createLargeIcon(pushNotificationConfig)
                    // The collapsed view shows only the text, while the expanded view shows both
                    // title and text.
                    binder.collapsedMutualView.setTextViewText(R.id.title, pushNotificationResponse.text)
                    binder.expandedMutualView.setTextViewText(R.id.title, pushNotificationResponse.title)
                    binder.expandedMutualView.setTextViewText(R.id.text, pushNotificationResponse.text)
                    binder.builder.setSmallIcon(R.drawable.ic_notification)
                    binder.builder.setCustomContentView(binder.collapsedMutualView)
                    binder.builder.setCustomBigContentView(binder.expandedMutualView)
                    binder.builder.build()
                    }
                }

                else -> {
                    pushBinderDelegate.simpleBinder.create(channel, pushNotificationConfig)
                }
            }

            // Tracking fires only when the mutual sound is actually used; the call is enqueued, so
            // it does not block this coroutine.
            if (channel == AppPushNotificationChannel.MUTUAL_LIKE && soundUri != null)
                trackService.trackEvent(
                    "mutual_sound_play",
                    pushNotificationResponse.senderId
                ).enqueue(TrackingRequestCallback)

            // Posting switches to the Main dispatcher, and the notification id chosen above
            // decides whether this post replaces an existing notification.
            withContext(Main) {
                notificationManagerCompat?.notify(notificationId, notification)
            }
        }
    }

}
