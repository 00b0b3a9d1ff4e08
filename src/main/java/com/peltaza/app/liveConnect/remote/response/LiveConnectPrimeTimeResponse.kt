/*
 * Reply of the enabled endpoint; primeTime is nullable, so callers must handle null as well as
 * false, and validate always passes.
 */
package com.peltaza.app.liveconnect.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class LiveConnectPrimeTimeResponse(@SerializedName("primeTime") val primeTime: Boolean? = false) : BaseModel() {
    override fun validate(): Boolean = true
}
