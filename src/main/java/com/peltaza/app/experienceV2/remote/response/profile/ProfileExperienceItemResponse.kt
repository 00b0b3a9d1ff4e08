/*
 * Parsed JSON for one profile experience item; toDb copies each field into an item entity.
 */
package com.peltaza.app.experienceV2.remote.response.profile

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileExperienceItemResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("deepLink") val deepLink: String? = null,
    @SerializedName("count") val count: Int? = null
) : BaseModel() {

    /**
     * Returns true without checking fields, so a null id or count is not rejected here.
     */
    override fun validate(): Boolean {
        return true
    }
}
