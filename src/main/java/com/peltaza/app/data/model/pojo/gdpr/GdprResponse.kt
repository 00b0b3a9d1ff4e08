/*
 * Carries the agreements and skipped integer lists parsed from JSON, each empty by default.
 */
package com.peltaza.app.data.model.pojo.gdpr

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class GdprResponse(

    @SerializedName("agreements") val agreements: MutableList<Int> = mutableListOf(),
    @SerializedName("skipped") val skipped: MutableList<Int> = mutableListOf()

) : BaseModel() {
    /**
     * Accepts every instance without checking either list.
     */
    override fun validate() = true
}
