/*
 * Gson model for one experience as the server sends it, with its owner, counts, image, timestamps,
 * type, share link and nested chat data. Every field is nullable and validate always accepts, so
 * callers must handle missing values themselves.
 */
package com.peltaza.app.experienceV2.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor. A missing key keeps
 * its default (online false, moderation 0), while an explicit JSON null still yields null.
 */
@Keep
data class ExperienceResponseV2(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("user") val user: UserResponse? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("online") val online: Boolean? = false,
    @SerializedName("moderation") val moderation: Int? = 0,
    @SerializedName("requestsCount") val requestsCount: Int? = null,
    @SerializedName("joinsCount") val joinsCount: Int? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("createTs") val createTs: Long? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("chatData") val chatData: ExperienceChatDataResponse? = null,
    @SerializedName("shareLink") val shareLink: String? = null,
) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
