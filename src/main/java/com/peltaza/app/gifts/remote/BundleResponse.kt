/*
 * Gson model for a single purchasable bundle: an identifying key, trial flag and sort order, with
 * its display text and prices nested in a content object.
 */
package com.peltaza.app.gifts.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BundleResponse(

    @SerializedName("key")
    val key: String?,

    @SerializedName("trial")
    val trial: Boolean?,

    @SerializedName("order")
    val order: Int?,

    @SerializedName("content")
    val content: BundleContentResponse?,

    ) {

    /**
     * Holds the bundle's display data; the feature count and prices arrive as strings, and the
     * JSON key isHighLighted fills highlighted.
     */
    @Keep
    class BundleContentResponse(
        @SerializedName("featureCount")
        val featureCount: String?,

        @SerializedName("priceTotal")
        val priceTotal: String?,

        @SerializedName("subTitle")
        val subtitle: String?,

        @SerializedName("title")
        val title: String?,

        @SerializedName("oldPrice")
        val oldPrice: String,

        @SerializedName("discount")
        val discount: String,

        @SerializedName("isHighLighted")
        val highlighted: Boolean?,
    )
}
