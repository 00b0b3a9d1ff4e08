/*
 * Gson-mapped answer payload with a title, text, name and optional action, built by
 * Answer.getActionPayload.
 */
package com.peltaza.app.data.model.pojo.thread.autobot

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActionPayload(
    @SerializedName("title") var title: String?,
    @SerializedName("text") var text: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("action") var action: Action?
) : Payload
