/*
 * A Gson-mapped promo status whose fields all have defaults. @Keep stops code shrinking from
 * removing or renaming it, so reflection can still find it.
 */
package com.peltaza.app.boost.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BoostPromoStatus(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("isBoosted")
    val isBoosted: Boolean = false
)
