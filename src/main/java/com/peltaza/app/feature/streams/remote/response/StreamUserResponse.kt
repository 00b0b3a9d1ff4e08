/*
 * Gson model of a user in a stream context, used as StreamResponse.user and in the top gift
 * senders list; alternate keys let name, online state and gender come from differently named
 * fields.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.AvatarResponse
import com.google.gson.annotations.SerializedName

@Keep
data class StreamUserResponse(
    @SerializedName("id")
    val id: Long = -1,
    @SerializedName(value = "name", alternate = ["userName"])
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: AvatarResponse? = null,
    @SerializedName(value = "isOnline", alternate = ["online"])
    val isOnline: Boolean = false,
    @SerializedName(value = "genderValue", alternate = ["gender", "gender_value"])
    val genderValue: Int = -1,
    @SerializedName("followed")
    val followed: Boolean? = null,
    @SerializedName("diamonds")
    val diamonds: Int? = null,
    @SerializedName("isHighRoller")
    val isHighRoller: Boolean? = null,
    @SerializedName("versusWins")
    val versusWins: Int = -1,
    @SerializedName("level")
    val level: Int? = 1,
    @SerializedName("additionalData")
    val additionalData: AdditionalData?,
    @SerializedName("streamId")
    val streamId: Long? = null,
    @SerializedName("isVip")
    val isVip: Boolean? = null,
) {
    /**
     * Requires a real id, a non-blank name and an avatar that passes its own validate. Example: id
     * -1, the default when the key is absent, fails; id 5 with name " " fails too.
     */
    fun validate(): Boolean =
        id != -1L &&
                (name?.isNotBlank() == true) &&
                avatar != null &&
                avatar.validate()
}
