/*
 * Gson model for the payment request reply: a nullable numeric id, with a validate that accepts
 * every instance.
 */
package com.peltaza.app.streams.components.payment.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class PaymentRequestResponse : BaseModel() {

    @SerializedName("id")
    val id: Long? = null

    override fun validate(): Boolean {
        return true
    }
}
