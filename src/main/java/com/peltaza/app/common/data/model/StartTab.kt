/*
 * Tabs the app can open on, each serialized by Gson as its id string.
 */
package com.peltaza.app.common.data.model

import com.google.gson.annotations.SerializedName

enum class StartTab(val id: Int) {
    @SerializedName("1") FINDER_TAB(1),
    @SerializedName("2") MESSAGE_TAB(2),
    @SerializedName("3") STREAMS_TAB(3),
    @SerializedName("4") NOTIFICATION_TAB(4),
    @SerializedName("5") USER_TAB(5)
}
