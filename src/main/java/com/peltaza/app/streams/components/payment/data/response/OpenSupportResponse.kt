/*
 * Gson model for the reply from the diamonds message endpoint: a nullable status flag and a
 * validate that accepts every instance.
 */
package com.peltaza.app.streams.components.payment.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class OpenSupportResponse : BaseModel() {

    @SerializedName("status")
    val status: Boolean? = null

    override fun validate(): Boolean {
        return true
    }
}
