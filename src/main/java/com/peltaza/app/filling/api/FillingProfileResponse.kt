/*
 * Gson wrapper that reads the "fields" JSON array into the list of filling entries.
 */
package com.peltaza.app.filling.api

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class FillingProfileResponse(
    @SerializedName("fields") val fillings: List<FillingProfile> = emptyList()
) : BaseModel() {

    /**
     * Accepts any payload, including an empty list.
     */
    override fun validate(): Boolean {
        return true
    }

}
