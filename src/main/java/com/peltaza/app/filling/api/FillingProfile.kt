/*
 * Gson model of one profile filling entry, carrying its prompt texts, choice values, nested fields
 * and the current selection. The selection arrives both as raw JSON in selectedValue and as
 * selectedStringValue, and the two computed properties derive a nullable string and an integer
 * from the latter.
 */
package com.peltaza.app.filling.api

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
class FillingProfile(
    @SerializedName("key") val key: String,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("emoji") val emoji: String,
    @SerializedName("text") val text: String,
    @SerializedName("selectedStringValue") val selectedStringValue: String? = null,
    @SerializedName("selectedValue") val selectedValue: JsonElement,
    @SerializedName("values") val values: List<Value>,
    @SerializedName("length") val length: Int,
    @SerializedName("placeholder") val placeholder: String,
    @SerializedName("hint") val hint: String,
    var resultType: Int = 2,
    @SerializedName("fields") val fields: List<Field> = emptyList(),
    @SerializedName("multiSelect") val multiSelect: Boolean,
    @SerializedName("metricKey") val metricKey: String = "",
    @SerializedName("metric") val metric: Int = -1,
    @SerializedName("value") val value: JsonElement?,
) {

    /**
     * Parses stringValue as an integer with a fallback of -1: "3" gives 3, while null, empty or
     * "abc" give -1.
     */
    val enumValue: Int
        get() = stringValue?.toIntOrNull() ?: -1

    /**
     * Treats an empty selectedStringValue like a missing one and returns null.
     */
    val stringValue: String?
        get() = selectedStringValue?.takeIf { it.isNotEmpty() }

}
