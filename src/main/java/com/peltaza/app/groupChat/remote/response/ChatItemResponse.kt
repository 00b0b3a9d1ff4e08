/*
 * Holds one chat message as Gson decodes it, taking short or long JSON keys, and turns its loosely
 * typed attachment into a typed model chosen by the message type. parseAttach uses the attachment
 * as is if it is a string, or re-serializes an already parsed object, then decodes it with the
 * shared gson instance. A failed decode is logged and yields null instead of throwing.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

@Keep
data class ChatItemResponse(
    @SerializedName("id")
    val id: Long? = -1,
    @SerializedName(value = "t", alternate = ["type"])
    val type: Int? = null,
    @SerializedName(value = "m", alternate = ["message"])
    val message: String? = null,
    @SerializedName("ts")
    val ts: Long? = null,
    @SerializedName("o")
    val owner: Int? = 0,
    @SerializedName(value = "a", alternate = ["attach"])
    val attach: Any? = null,
    @SerializedName("user")
    val user: UserResponse? = null,
) {
    /**
     * Returns null for a null type and for any type other than 2, 3, 8, 9 or 13. A null attach
     * serializes to "null", which Gson decodes to null.
     */
    fun parseAttach(): ChatItemAttachResponse? {
        // The attachment arrives either as a raw JSON string or as an already parsed object
        val attachJson = attach.let { it as? String } ?: gson.toJson(attach)
        // The message type decides which attachment model is parsed
        return when (type) {
            2 -> try {
                gson.fromJson(attachJson, GifChatAttachResponse::class.java)
            } catch (e: Throwable) {
                // Malformed attachment JSON is logged and swallowed, so one bad attachment does
                // not stop the message from being read.
                AnalyticsLogger.logException(e)
                null
            }

            3 -> try {
                gson.fromJson(attachJson, ImageAttachResponse::class.java)
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
                null
            }

            // Types 8 and 9 share the video attachment model.
            8,9 -> try {
                gson.fromJson(attachJson, VideoMessageAttachResponse::class.java)
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
                null
            }

            13 -> try {
                gson.fromJson(attachJson, AudioMessageAttachResponse::class.java)
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
                null
            }

            else -> null
        }
    }
}
