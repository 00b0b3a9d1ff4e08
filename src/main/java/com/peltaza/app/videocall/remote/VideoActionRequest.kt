/*
 * Holds one video call action and turns it into string fields for a form-encoded request.
 */
package com.peltaza.app.videocall.remote

import androidx.annotation.Keep

@Keep
class VideoActionRequest(
        val action: String,
        val receiverID: Long,
        val channelID: String,
        val duration: Long?
) {

    fun toMap(): Map<String, String> {
        val req = mutableMapOf(
                "action" to action,
                "receiverID" to receiverID.toString(),
                "channelID" to channelID
        )
        // Only a non-null duration adds durationTime, so a null duration sends no such field.
        duration?.let {
            req["durationTime"] = it.toString()
        }
        return req
    }
}
