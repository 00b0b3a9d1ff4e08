/*
 * Parsed JSON for a profile experience create button; each field stays null when it is absent.
 */
package com.peltaza.app.experienceV2.remote.response.profile

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileExperienceCreateButtonResponse(
    @SerializedName("title") val title: String? = null,
    @SerializedName("subTitle") val subTitle: String? = null,
    @SerializedName("deepLink") val deepLink: String? = null
) : BaseModel() {

    /**
     * Reports every instance as valid, even when all fields are null.
     */
    override fun validate(): Boolean {
        return true
    }
}
