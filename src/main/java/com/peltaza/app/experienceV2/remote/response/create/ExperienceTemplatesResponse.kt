package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.peltaza.app.common.data.BaseModel

/**
 * The reply of /experience/templates: the ready-made experiences of one category that the create
 * wizard offers next to starting from scratch.
 */
@Keep
data class ExperienceTemplatesResponse(
    @SerializedName("templates") val templates: List<Template>? = null,
) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }

    @Keep
    data class Template(
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("online") val online: Int? = null,
        @SerializedName("type") val type: Int? = null,
        @SerializedName("imageUrl") val imageUrl: String? = null,
        @SerializedName("photoId") val photoId: Int? = null,
        @SerializedName("category") val category: String? = null,
    )
}
