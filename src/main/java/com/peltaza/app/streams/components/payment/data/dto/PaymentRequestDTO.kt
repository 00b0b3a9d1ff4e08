/*
 * Gson-mapped payment payload whose JSON keys match the property names. paymentType, rewardId,
 * currency and name are always set, while the nullable fields are left out of the JSON when null
 * under Gson's default settings.
 */
package com.peltaza.app.streams.components.payment.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its fields through code shrinking, because Gson reads them by reflection.
 */
@Keep
class PaymentRequestDTO(
    @SerializedName("paymentType")
    val paymentType: Int,
    @SerializedName("rewardId")
    val rewardId: Long,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("email")
    val email: String?,
    @SerializedName("paymentIdentifier")
    val paymentIdentifier: String?,
    @SerializedName("sendMoneyViaWire")
    val sendMoneyViaWire: Int?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("bankCountryCode")
    val bankCountryCode: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("countryCode")
    val countryCode: String?,
    @SerializedName("zipCode")
    val zipCode: String?,
)
