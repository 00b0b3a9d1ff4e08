/*
 * Gson-deserialized body of the roulette request. It holds the wheel sectors, the winner, an
 * optional respin offer, current and next gift progress lists, factorX and winnerFeatureCount. The
 * nested classes mirror the JSON objects, and @Keep with @SerializedName keeps the field-to-key
 * binding intact under shrinking.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.data.response

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class RouletteResponse(

    @SerializedName("sectors")
    val sectors: List<SectorsItem>?,

    @SerializedName("winner")
    val winner: Int?,

    @SerializedName("respin")
    val respin: Respin? = null,

    @SerializedName("progress")
    var progress: List<GiftItem>?,

    @SerializedName("nextProgress")
    var nextProgress: List<GiftItem>?,

    @SerializedName("factorX")
    var factorX: Int?,

    @SerializedName("winnerFeatureCount")
    val winnerFeatureCount: Int? = null

) : BaseModel() {

    override fun validate(): Boolean {
        // A body is valid only when respin, sectors and winner are all present; progress,
        // nextProgress, factorX and winnerFeatureCount may be null. For example, a reply with
        // complete wheel data but no respin object fails, because respin defaults to null.
        return respin != null && sectors != null && winner != null
    }

    /**
     * One entry of progress or nextProgress, and the input type of
     * RouletteMapperTransformGiftItem.
     */
    @Keep
    class GiftItem(

        @SerializedName("gift")
        var gift: String?,

        @SerializedName("day")
        var day: Int?,

        @SerializedName("x")
        var x: Int?,

        @SerializedName("taken")
        var taken: Boolean,

        @SerializedName("title")
        var title: String?,

        @SerializedName("text")
        var text: String?
    )

    /**
     * Wire form of one sector; every field is nullable and defaults to null.
     */
    @Keep
    class SectorsItem(

        @SerializedName("feature")
        val feature: String? = null,

        @SerializedName("count")
        val count: Int? = null,

        @SerializedName("type")
        val type: String? = null,

        @SerializedName("price")
        val price: Double? = null,

        @SerializedName("discount")
        val discount: Int? = null,

        @SerializedName("days")
        val days: Int? = null,

        @SerializedName("key")
        val key: String? = null,

        @SerializedName("periodPrice")
        val periodPrice: String? = null,

        @SerializedName("buttonTitle")
        val buttonTitle: ButtonTitle? = null,

        @SerializedName("description")
        val description: String? = null

    )

    /**
     * The two text lines of a sector's button as they arrive in JSON.
     */
    @Keep
    class ButtonTitle(

        @SerializedName("firstLine")
        val firstLine: String? = null,

        @SerializedName("secondLine")
        val secondLine: String? = null

    )

    /**
     * Respin offer as sent. Unlike the other nested types it is a data class, so offers with equal
     * fields compare equal.
     */
    @Keep
    data class Respin(

        @SerializedName("price")
        val price: Double? = null,

        @SerializedName("extra")
        val extra: String? = null,

        @SerializedName("stackId")
        val stackId: String? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("discount")
        val discount: String? = null,

        @SerializedName("currency")
        val currency: String? = null,

        @SerializedName("currencySymbol")
        val currencySymbol: String? = null,

        @SerializedName("id")
        val id: String? = null,

        @SerializedName("type")
        val type: String? = null,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("key")
        val key: String? = null,

        @SerializedName("gatewayId")
        val gatewayId: String? = null,

        @SerializedName("status")
        val status: String? = null

    )

}
