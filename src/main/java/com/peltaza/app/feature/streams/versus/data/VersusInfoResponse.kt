/*
 * Wrapper for a versus result reply that carries an optional result object.
 */
package com.peltaza.app.feature.streams.versus.data

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class VersusInfoResponse(
    @SerializedName("result") val resultResponse: VersusInfoResultResponse?
) : BaseModel() {

    /**
     * Valid only when the "result" object was present.
     */
    override fun validate(): Boolean {
        return resultResponse != null
    }
}
