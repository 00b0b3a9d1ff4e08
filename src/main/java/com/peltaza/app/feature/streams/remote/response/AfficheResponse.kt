/*
 * Top-level affiche payload holding its items; validate always returns true, so any parsed list
 * passes, even an empty one.
 */
package com.peltaza.app.feature.streams.remote.response

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class AfficheResponse(
    @SerializedName("items")
    val items: List<AfficheItem>
) : BaseModel() {
    override fun validate(): Boolean = true
}
