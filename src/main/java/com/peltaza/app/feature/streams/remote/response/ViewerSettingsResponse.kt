/*
 * Gson model carrying viewer configuration; validate rejects it only when the config object is
 * missing.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class ViewerSettingsResponse(
    @SerializedName("config")
    val config: Config?
) : BaseModel() {

    override fun validate(): Boolean = config != null
}
