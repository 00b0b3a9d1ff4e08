/*
 * Gson binds each control string to a constant; an unknown string gives null, which toEntity maps
 * to NONE.
 */
package com.peltaza.app.settings.notifications.data.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class NotificationItemControl {
    @SerializedName("global")
    GLOBAL,
    @SerializedName("section")
    SECTION,
    @SerializedName("item")
    ITEM
}
