/*
 * Holds the live talk settings sent by the server: cost, duration, free-join limits, button and
 * timer flags, extension parameters and the decline count. Every field is nullable, so callers
 * must supply their own value for any key missing from the JSON.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LiveTalkConfigResponse(
    @SerializedName("enabled")
    val enabled: Boolean?,
    @SerializedName("cost")
    val cost: Int?,
    @SerializedName("duration")
    val duration: Long?,
    @SerializedName("freeJoins")
    val freeJoins: Int?,
    @SerializedName("freeJoinsPerDay")
    val freeJoinsPerDay: Int?,
    @SerializedName("showJoinButton")
    val showJoinButton: Boolean?,
    @SerializedName("showTimer")
    val showTimer: Boolean?,
    @SerializedName("extensionTime")
    val extensionTime: Long?,
    @SerializedName("extensionsCount")
    val extensionCount: Long?,
    @SerializedName("extensionPrice")
    val extensionPrice: Long?,
    @SerializedName("extensionStartTime")
    val extensionStartTime: Long?,
    @SerializedName("extensionEndTime")
    val extensionEndTime: Long?,
    @SerializedName("declineCount")
    val declineCount: Int?,
    @SerializedName("acceptEnabled")
    val acceptEnabled: Boolean?

)
