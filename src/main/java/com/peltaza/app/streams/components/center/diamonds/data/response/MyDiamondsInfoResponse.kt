/*
 * Gson reads the diamonds screen's JSON into MyDiamondsInfoResponse, filling top-level texts,
 * counts and three lists whose elements become CashReward, ExchangeReward and PaymentRequest
 * objects. Every field is nullable, so a key absent from the JSON leaves null rather than failing
 * the parse. Validation accepts any content and leaves null checks to callers.
 */
package com.peltaza.app.streams.components.center.diamonds.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class MyDiamondsInfoResponse(
    @SerializedName("image")
    val image: String?,
    @SerializedName("mainTitle")
    val mainTitle: String?,
    @SerializedName("diamondsCount")
    val diamondsCount: Long?,
    @SerializedName("disclaimer")
    val disclaimer: String?,
    @SerializedName("cashTitle")
    val cashTitle: String?,
    @SerializedName("cashSubtitle")
    val cashSubtitle: String?,
    @SerializedName("rewardList")
    val rewardList: List<CashReward>?,
    @SerializedName("exchangeTitle")
    val exchangeTitle: String?,
    @SerializedName("exchangeSubtitle")
    val exchangeSubtitle: String?,
    @SerializedName("exchangeList")
    val exchangeList: List<ExchangeReward>?,
    @SerializedName("countToShow")
    val countToShow: Long?,
    @SerializedName("requestTitle")
    val requestTitle: String?,
    @SerializedName("requestList")
    val requestList: List<PaymentRequest>?
): BaseModel() {
    /**
     * Returns true whatever the fields hold, even when every one of them is null.
     */
    override fun validate(): Boolean = true

    /**
     * Both prices and the diamonds label arrive as strings, while diamondsCount is a Long.
     */
    @Keep
    class CashReward(
        @SerializedName("id") val id: Long?,
        @SerializedName("price") val price: String?,
        @SerializedName("priceEuro") val priceEuro: String?,
        @SerializedName("diamonds") val diamonds: String?,
        @SerializedName("enabled") val enabled: Boolean?,
        @SerializedName("processing") val processing: Boolean?,
        @SerializedName("diamondsCount") val diamondsCount: Long?,
    )

    /**
     * Here diamonds is a Long, unlike the string diamonds field in CashReward.
     */
    @Keep
    class ExchangeReward(
        @SerializedName("id") val id: Long?,
        @SerializedName("featureId") val featureId: Int?,
        @SerializedName("featureName") val featureName: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("enabled") val enabled: Boolean?,
        @SerializedName("diamonds") val diamonds: Long?,
    )

    /**
     * Status stays a raw Int, and this class maps it to no named states.
     */
    @Keep
    class PaymentRequest(
        @SerializedName("id") val id: Long?,
        @SerializedName("price") val price: String?,
        @SerializedName("status") val status: Int?,
    )
}
