/*
 * Holds one chat participant as read from JSON by Gson, accepting alternate key names for name,
 * online state, gender and the product flag. Id and gender default to -1 when the object is built
 * in code without them. Verification states come from a nested Verification object.
 */
package com.peltaza.app.dialog.network.model

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.AvatarResponse
import com.google.gson.annotations.SerializedName

@Keep
data class DialogUser(
    @SerializedName(value = "id")
    var id: Long = -1,

    @SerializedName(value = "name", alternate = ["userName"])
    var name: String = "",

    @SerializedName(value = "avatar")
    var avatar: AvatarResponse? = null,

    @SerializedName(value = "isOnline", alternate = ["online"])
    var isOnline: Boolean = false,

    @SerializedName(value = "genderValue", alternate = ["gender_value"])
    val genderValue: Int = -1,

    var verifications: Verification = Verification(),

    var isSupport: Boolean = false,

    @SerializedName(value = "isMutual")
    val isMutual: Boolean?,

    @SerializedName(value = "streamId")
    val streamId: Long? = null,

    @SerializedName(value = "isProduct", alternate = ["is_product"])
    val isProduct: Boolean

)
