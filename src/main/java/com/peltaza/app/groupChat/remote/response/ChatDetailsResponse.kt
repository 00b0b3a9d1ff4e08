/*
 * Top-level chat details response wrapping an optional info block; validate always returns true,
 * so no payload is rejected.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ChatDetailsResponse(
    @SerializedName("info")
    val info: ChatDetailInfoResponse? = null
): BaseModel() {
    override fun validate(): Boolean = true
}
