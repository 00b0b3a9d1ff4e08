/*
 * Holds range slider bounds as nullable integers; the JSON keys defaultValueStart and
 * defaultValueEnd fill defaultStartValue and defaultEndValue.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RangeSliderValues {
    @SerializedName("minValue") val minValue: Int? = null
    @SerializedName("maxValue") val maxValue: Int? = null
    @SerializedName("payedValue") val payedValue: Int? = null
    @SerializedName("defaultValueStart") val defaultStartValue: Int? = null
    @SerializedName("defaultValueEnd") val defaultEndValue: Int? = null

}
