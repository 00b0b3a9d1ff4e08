/*
 * Wraps the JSON "items" array of featured profiles. validate accepts every response, even one
 * whose list is null.
 */
package com.peltaza.app.dialog.network.model

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class FeaturedProfilesResponse(
    @SerializedName("items")
    val profiles: List<FeaturedProfile>?,
) : BaseModel() {
    override fun validate(): Boolean = true
}
