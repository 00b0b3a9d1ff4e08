/*
 * Final screen settings as received. Every field may be null, and toUi supplies defaults such as
 * an empty key or zero delay.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RegmasterFinalScreenResponse {
    @SerializedName("key") val key: String? = null
    @SerializedName("title") val title: String? = null
    @SerializedName("isBiggerText") val isBiggerText: Boolean? = null
    @SerializedName("delay") val delay: Long? = null
    @SerializedName("loaderStyle") val loaderStyle: Int? = null

}
