/*
 * Bounds for a single slider as nullable integers, with one default value instead of a start and
 * end pair.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SliderValues {
    @SerializedName("minValue") val minValue: Int? = null
    @SerializedName("maxValue") val maxValue: Int? = null
    @SerializedName("payedValue") val payedValue: Int? = null
    @SerializedName("defaultValue") val defaultValue: Int? = null

}
