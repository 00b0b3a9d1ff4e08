/*
 * Holds one member decoded by Gson, with an id, a name and a nested AvatarResponse. Any absent key
 * leaves that field null.
 */
package com.peltaza.app.community.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.AvatarResponse
import com.google.gson.annotations.SerializedName

@Keep
data class CommunityMemberResponse(

    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("avatar")
    val avatar: AvatarResponse? = null

) : BaseModel() {

    /**
     * Reports valid whichever fields are null.
     */
    override fun validate(): Boolean {
        return true
    }
}
