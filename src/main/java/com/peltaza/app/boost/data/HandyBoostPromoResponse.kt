/*
 * Holds promo text parsed by Gson; description also accepts a "desc" key, and missing fields stay
 * null.
 */
package com.peltaza.app.boost.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Stops code shrinking from renaming or removing these fields, which Gson reads by reflection.
 */
@Keep
class HandyBoostPromoResponse(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName(value = "description", alternate = ["desc"])
    val description: String? = null,
    @SerializedName("buttonTitle")
    val buttonTitle: String? = null
)
