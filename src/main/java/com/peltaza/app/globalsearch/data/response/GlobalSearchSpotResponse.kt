/*
 * Gson-mapped spot listing: the current and selected spots, plus favorites and popular lists;
 * validate always returns true.
 */
package com.peltaza.app.globalsearch.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GlobalSearchSpotResponse(
    @SerializedName("current")
    val current: Spot? = null,
    @SerializedName("selected")
    val selected: Spot? = null,
    @SerializedName("favorites")
    val favorites: List<Spot> = mutableListOf(),
    @SerializedName("popular")
    val popular: List<Spot> = mutableListOf()
) : BaseModel() {

    override fun validate() = true
}
