/*
 * Response holding only an optional chat title; validate always returns true, so any payload is
 * accepted.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ChatInfoResponse(
    @SerializedName("title")
    val title: String? = null
): BaseModel() {
    override fun validate(): Boolean = true
}
