/*
 * Holds one bundle entry parsed from JSON. Every field is nullable, and BundleMapper turns nulls
 * into empty strings, zero, false or empty JSON objects.
 */
package com.peltaza.app.kasha.data.remote

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
class KashaBundle {

    @SerializedName("key")
    val key: String? = null

    @SerializedName("type")
    val type: String? = null

    @SerializedName("order")
    val order: Int? = null

    @SerializedName("price")
    val price: Double? = null

    @SerializedName("trial")
    val trial: Boolean? = null

    @SerializedName("content")
    val content: JsonObject? = null

    @SerializedName("disclaimer")
    val disclaimer: JsonObject? = null

}
