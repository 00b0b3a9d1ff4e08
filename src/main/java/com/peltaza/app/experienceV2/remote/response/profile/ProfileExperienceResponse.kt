/*
 * Parsed JSON for a profile experience section, nesting its items and optional create button; toDb
 * turns it into a ProfileExperienceEntity.
 */
package com.peltaza.app.experienceV2.remote.response.profile

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileExperienceResponse(
    @SerializedName("title") val title: String? = null,
    @SerializedName("items") val items: List<ProfileExperienceItemResponse>? = null,
    @SerializedName("createButton") val createButton: ProfileExperienceCreateButtonResponse? = null
) : BaseModel() {

    /**
     * Returns true without inspecting items or createButton.
     */
    override fun validate(): Boolean {
        return true
    }
}
