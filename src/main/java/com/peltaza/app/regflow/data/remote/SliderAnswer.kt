/*
 * Answer payload of a single-value slider question. The rangeValue key fills rangeValues with
 * SliderValues, which carries one defaultValue rather than a start and end.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SliderAnswer {
    @SerializedName("text") val text: String? = null
    @SerializedName("id") val id: Long? = null
    @SerializedName("nextQuestionId") val nextQuestionId: Long? = null
    @SerializedName("key") val key: String? = null
    @SerializedName("description") val description: String? = null
    @SerializedName("rangeValue") val rangeValues: SliderValues? = null


}
