/*
 * Gson-mapped reply to adding a spot; spotId stays null when absent, and validate always returns
 * true.
 */
package com.peltaza.app.globalsearch.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GlobalSearchAddSpotResponse(
    @SerializedName("spotId")
    var spotId: Long? = null
) : BaseModel() {

    override fun validate() = true
}
