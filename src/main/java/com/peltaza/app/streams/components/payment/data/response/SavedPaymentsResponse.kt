/*
 * Gson model for the list of saved payout details: a nullable items list of flat records, all of
 * whose fields are nullable. The repository turns each record into a typed Payment, choosing the
 * variant by paymentType and dropping any record that lacks a field its variant needs. validate
 * accepts every instance.
 */
package com.peltaza.app.streams.components.payment.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class SavedPaymentsResponse : BaseModel() {

    /**
     * One flat record shared by every payout kind; which fields matter depends on paymentType, as
     * the repository reads it.
     */
    @Keep
    class SavedPayment {
        @SerializedName("paymentType")
        val paymentType: Int? = null

        @SerializedName("currency")
        val currency: String? = null

        @SerializedName("name")
        val name: String? = null

        @SerializedName("paymentIdentifier")
        val paymentIdentifier: String? = null

        @SerializedName("sendMoneyViaWire")
        val sendMoneyViaWire: Int? = null

        @SerializedName("code")
        val code: String? = null

        @SerializedName("bankCountryCode")
        val bankCountryCode: String? = null

        @SerializedName("address")
        val address: String? = null

        @SerializedName("city")
        val city: String? = null

        @SerializedName("countryCode")
        val countryCode: String? = null

        @SerializedName("zipCode")
        val zipCode: String? = null

        @SerializedName("email")
        val email: String? = null
    }

    /**
     * A missing items key leaves this null, which the repository turns into an empty list.
     */
    @SerializedName("items")
    val items: List<SavedPayment>? = null

    override fun validate(): Boolean {
        return true
    }
}
