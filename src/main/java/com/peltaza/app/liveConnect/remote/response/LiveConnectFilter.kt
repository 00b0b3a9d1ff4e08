/*
 * Gson model of the filter set; a missing gender key leaves the list null.
 */
package com.peltaza.app.liveconnect.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LiveConnectFilter(
    @SerializedName("gender") val gender: List<LiveConnectFilterItem>? = null
)
