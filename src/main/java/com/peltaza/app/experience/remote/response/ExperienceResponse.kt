/*
 * Describes one experience with its owner, cover URL, a count, a moderation code and a creation
 * time. Every field is nullable because Gson fills only the keys present in the JSON. online
 * decodes as a Boolean, while the older create call sends it as an Int.
 */
package com.peltaza.app.experience.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

@Keep
class ExperienceResponse(
    @SerializedName("id") val id: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("coverUrl") val coverUrl: String?,
    @SerializedName("user") val user: UserResponse?,
    @SerializedName("count") val count: Long?,
    @SerializedName("moderation") val moderation: Int?,
    @SerializedName("createTs") val createTs: Long?,
    @SerializedName("online") val online: Boolean?
) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
