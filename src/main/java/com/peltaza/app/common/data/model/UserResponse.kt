package com.peltaza.app.common.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserResponse(
        @SerializedName("id")
        val id: Long = -1,
        @SerializedName("name", alternate = ["userName"])
        val name: String? = null,
        @SerializedName("avatar")
        val avatar: AvatarResponse? = null,
        @SerializedName("isOnline", alternate = ["online"])
        val isOnline: Boolean = false,
        @SerializedName("genderValue", alternate = ["gender", "gender_value"])
        val genderValue: Int = -1
) {
    /**
     * A user counts as valid only with a real id (not the -1 default), a non-blank name and a
     * valid avatar.
     */
    fun validate() = id != -1L
            && name?.isNotBlank() == true
            && avatar?.validate() == true
}

/**
 * Null for a user that does not validate. The gender is looked up by its type; an unknown type
 * gives NONE.
 */
fun UserResponse.toUi(): SimpleUser? {
    if (!validate()) return null
    return SimpleUser(
        id = id,
        name = name.orEmpty(),
        image = avatar?.imagePlease().orEmpty(),
        gender = Gender.values().find { it.type == genderValue } ?: Gender.NONE,
        isOnline = isOnline
    )
}
