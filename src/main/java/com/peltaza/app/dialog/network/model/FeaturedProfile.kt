/*
 * Describes one featured profile read from JSON by Gson. Every field except id and name is
 * nullable, so callers must handle a missing photo count, like state, online state, gender or
 * avatar.
 */
package com.peltaza.app.dialog.network.model

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.AvatarResponse
import com.google.gson.annotations.SerializedName

@Keep
data class FeaturedProfile(
    @SerializedName(value = "id")
    val id: Long,
    @SerializedName(value = "name")
    val name: String,
    @SerializedName(value = "photosCount")
    val photosCount: Int?,
    @SerializedName(value = "isLiked")
    val isLiked: Boolean?,
    @SerializedName(value = "isOnline")
    val isOnline: Boolean?,
    @SerializedName(value = "genderValue")
    val genderValue: Int?,
    @SerializedName(value = "avatar")
    val avatar: AvatarResponse?,
)
