/*
 * Holds a center event that Gson fills from server JSON, together with nested parcelable action
 * and attachment parts. The ts getter scales the raw _ts value by 1000 whenever it is read.
 */
package com.peltaza.app.center.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.data.model.pojo.matchexpire.MatchExpireDTO
import com.peltaza.app.data.model.pojo.user.User
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops shrinking from removing or renaming this class, so its fields still match the
 * serialized names. Boost and sourceMask have no default values, so Kotlin callers must pass them
 * explicitly.
 */
@Keep
data class CenterEvent(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("ts") val _ts: Long = 0,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("read") val read: Int = 0,
    @SerializedName("user") val user: User? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("tokens") val tokens: List<String>? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("deeplink") val deeplink: String? = null,
    @SerializedName("blur") val isBlur: Boolean = false,
    @SerializedName("unblurMethod") val unblurMethod: Int = 0,
    @SerializedName("action") val action: Action? = null,
    @SerializedName("attach") val attach: Attach? = null,
    @SerializedName("eventSource") val eventSource: Int? = null,
    @SerializedName("matchExpireTime") val matchExpireTime: MatchExpireDTO? = null,
    @SerializedName("boost") val boost: Boolean?,
    @SerializedName("sourceMask") val sourceMask: Long?,
) {
    /**
     * Parcelable, so an action can be put into Android intents or bundles; from and to are both
     * optional strings.
     */
    @Parcelize
    data class Action(
        @SerializedName("from") val from: String? = null,
        @SerializedName("to") val to: String? = null,
    ) : Parcelable

    /**
     * Optional story id and preview string; either one may be null.
     */
    @Parcelize
    data class Attach(
        @SerializedName("storyId") val storyId: Long? = null,
        @SerializedName("preview") val preview: String? = null
    ) : Parcelable

    // Server sends seconds; expose milliseconds
    val ts: Long get() = _ts * 1000
}
