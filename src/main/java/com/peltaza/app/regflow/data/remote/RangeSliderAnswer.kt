package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RangeSliderAnswer {
    @SerializedName("text") val text: String? = null
    @SerializedName("id") val id: Long? = null
    @SerializedName("nextQuestionId") val nextQuestionId: Long? = null
    @SerializedName("key") val key: String? = null
    @SerializedName("description") val description: String? = null
    /**
     * The singular rangeValue key holds the bounds plus a default start and end.
     */
    @SerializedName("rangeValue") val rangeValues: RangeSliderValues? = null

}
