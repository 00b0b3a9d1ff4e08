/*
 * Gson-mapped body of the experience page holding the experience model, its icebreaker list and a
 * tutorial number, all nullable. ExperiencePageResponseKt turns it into an ExperiencePageEntity.
 */
package com.peltaza.app.experienceV2.remote.response.page

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.experienceV2.remote.response.ExperienceResponseV2
import com.google.gson.annotations.SerializedName

@Keep
data class ExperiencePageResponse(
    @SerializedName("model") val model: ExperienceResponseV2? = null,
    @SerializedName("icebreakers") val icebreakers: List<ExperiencePageIceBreakerResponse>? = null,
    @SerializedName("tutorial") val tutorial: Int? = null
): BaseModel() {
    /**
     * Nothing is checked here; fallbacks for missing values are applied later in toUi.
     */
    override fun validate(): Boolean {
        return true
    }

}
