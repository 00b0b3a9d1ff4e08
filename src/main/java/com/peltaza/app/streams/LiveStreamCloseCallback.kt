/*
 * Tells the user why a stream was closed, once the activity is resumed. Banned and kicked closes
 * become an in-app notification built as JSON. Error closes are tracked as an event and shown in
 * an alert dialog. A null reason or any other reason shows nothing. The activity is held through a
 * weak reference so this callback does not keep it alive.
 */
package com.peltaza.app.streams

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.StreamCloseReason
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class LiveStreamCloseCallback(
    activity: ComponentActivity,
    private val inAppNotificationCenter: InAppNotificationCenter,
    private val trackService: TrackService
) : (StreamCloseReason?) -> Unit {

    private val activityRef = WeakReference(activity)

    override fun invoke(result: StreamCloseReason?) {
        if (result == null) {
            return
        }
        // If the activity has already been collected, the close reason is dropped silently.
        val activity = activityRef.get() ?: return
        // launchWhenResumed delays the UI work until the activity is resumed, so nothing is shown
        // while it is in the background.
        activity.lifecycleScope.launchWhenResumed {
            // Only BANNED, KICKED and Error produce a title and message. Any other reason yields
            // null in both and skips everything below.
            val titleText: String? = when (result) {
                StreamCloseReason.BANNED -> activity.getString(R.string.stream_status_streamer_error_title)
                StreamCloseReason.KICKED -> activity.getString(R.string.ouch)
                is StreamCloseReason.Error -> activity.getString(R.string.ouch)
                else -> null
            }

            val msgText: String? = when (result) {
                StreamCloseReason.BANNED -> activity.getString(R.string.stream_status_streamer_banned)
                StreamCloseReason.KICKED -> activity.getString(R.string.stream_status_banned)
                is StreamCloseReason.Error -> result.message
                else -> null
            }

            if (titleText != null && msgText != null) {
                when (result) {
                    is StreamCloseReason.Error -> {
                        val code = result.code
                        val streamId = result.streamId

                        // The reference is read again and the activity checked for destruction,
                        // because it may have gone while waiting to resume, and a destroyed
                        // activity cannot host a dialog.
                        val activeActivity = activityRef.get()
                        if (activeActivity != null && !activeActivity.isDestroyed) {
                            val dataMap = HashMap<String, Any?>()
                            dataMap["streamId"] = streamId
                            dataMap["code"] = code
                            dataMap["msg"] = msgText

                            val dataObject = dataMap.toJson()

                            // The event is sent before the dialog appears, and its outcome only
                            // reaches the shared TrackingRequestCallback, so a tracking failure
                            // does not stop the dialog.
                            trackService.trackEvent("pageview_stream_join_create_error", dataObject)
                                .enqueue(TrackingRequestCallback)

                            val alertDialog = AlertDialog.Builder(activeActivity)
                            alertDialog.setTitle(titleText)
                            alertDialog.setMessage(msgText)
                            alertDialog.setPositiveButton(R.string.ok, null)
                            alertDialog.show()
                        }
                    }
                    else -> {
                        // If building the JSON throws, the stack trace is printed, json stays null
                        // and no notification is added.
                        var json: JSONObject? = null
                        try {
                            val obj = JSONObject()
                            obj.put("type", "message_sent_failed")
                            obj.put("s", 999999999L)
                            obj.put("n", titleText)
                            obj.put("m", msgText)
                            obj.put("icon", 2)
                            obj.put("inappShow", true)
                            json = obj
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        if (json != null) {
                            inAppNotificationCenter.addJsonObject(json)
                        }
                    }
                }
            }
        }
    }
}
