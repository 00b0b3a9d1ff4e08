/*
 * Gson-mapped reply that resolves a place into coordinates, marker texts and a country, nested
 * under "data". validate returns true without checking any field.
 */
package com.peltaza.app.globalsearch.data.response

import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
class GlobalSearchPlaceIdDataResponse(
    @SerializedName("data")
    val data: Data
) : BaseModel() {

    @Keep
    @Parcelize
    data class Data(
        @SerializedName("latitude")
        val latitude: Double,
        @SerializedName("longitude")
        val longitude: Double,
        @SerializedName("markerTitle")
        val markerTitle: String,
        @SerializedName("markerText")
        val markerText: String,
        @SerializedName("country")
        val country: String
    ) : Parcelable

    override fun validate() = true
}
