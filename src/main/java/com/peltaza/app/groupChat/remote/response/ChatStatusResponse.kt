/*
 * Gson model for a reply that carries only a boolean chat status.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatStatusResponse(
        @SerializedName("status") val status: Boolean
)
