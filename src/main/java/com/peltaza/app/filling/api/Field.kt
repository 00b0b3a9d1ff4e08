/*
 * Gson model for one input field inside a filling entry; key, type and label are declared
 * non-null, while other properties are nullable and stay null when absent.
 */
package com.peltaza.app.filling.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming the class that Gson reads.
 */
@Keep
data class Field(
    @SerializedName("key") val key: String,
    @SerializedName("type") val type: String,
    @SerializedName("maxLength") val maxLength: Int? = null,
    @SerializedName("label") val label: String,
    @SerializedName("placeholder") val placeholder: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("values") val values: List<Value>? = null,
    @SerializedName("modalText") val modalText: String? = null,
    @SerializedName("selectedValue") val selectedValue: Int? = null
)
