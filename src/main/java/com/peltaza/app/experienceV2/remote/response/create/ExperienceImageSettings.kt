/*
 * Holds two nullable string lists, read from the JSON keys "bad" and "good".
 */
package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExperienceImageSettings(
    @SerializedName("bad") val bad: List<String>? = null,
    @SerializedName("good") val good: List<String>? = null
)
