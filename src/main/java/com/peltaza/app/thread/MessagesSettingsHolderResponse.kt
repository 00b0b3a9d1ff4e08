/*
 * Gson model whose "settings" JSON object maps to MessagesSettingsResponse. @Keep stops shrinking
 * from removing or renaming the class.
 */
package com.peltaza.app.thread

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class MessagesSettingsHolderResponse(
    @field:SerializedName("settings")
    val settingsResponse: MessagesSettingsResponse,
)
