/*
 * Models one video call setting parsed by Gson, keeping the raw type string private and exposing
 * it only as a mapped type.
 */
package com.peltaza.app.videocall.settings

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.SettingsType
import com.google.gson.annotations.SerializedName

@Keep
class VideoCallSettingsItem(@SerializedName("key") val key: String,
                            @SerializedName("type") private val typeStr: String,
                            @SerializedName("title") val title: String,
                            @SerializedName("value") val value: Boolean,
                            val subTitle: String? = null) {

    /**
     * Computed on each read: only "switch" maps to SettingsType.SWITCH, and any other string gives
     * null.
     */
    val type: SettingsType?
        get() = when (typeStr) {
            "switch" -> SettingsType.SWITCH
            else -> null
        }


}
