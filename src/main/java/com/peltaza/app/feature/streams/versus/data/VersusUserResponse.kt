/*
 * One invitable user entry with a diamond count. Defaults give a null user and 0 diamonds when
 * values are not supplied.
 */
package com.peltaza.app.feature.streams.versus.data

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.streams.remote.response.StreamUserResponse
import com.google.gson.annotations.SerializedName

@Keep
class VersusUserResponse(
    @SerializedName("user") val user: StreamUserResponse? = null,
    @SerializedName("diamonds") val diamonds: Int = 0
) : BaseModel() {

    /**
     * Entries without a user are rejected.
     */
    override fun validate(): Boolean {
        return user != null
    }

}
