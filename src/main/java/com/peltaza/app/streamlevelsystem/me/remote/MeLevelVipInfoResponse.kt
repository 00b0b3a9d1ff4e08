/*
 * Gson-mapped VIP info payload returned by getVipInfo. It holds texts, a button with text and
 * type, a deep link, feature strings and coin counts. Every field is nullable and has no default,
 * so absent keys come back null.
 */
package com.peltaza.app.streamlevelsystem.me.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class MeLevelVipInfoResponse(
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("subDescription")
    val subDescription: String?,
    @SerializedName("button")
    val button: Button?,
    @SerializedName("deepLink")
    val deepLink: String?,
    @SerializedName("featureList")
    val featureList: List<String>?,
    @SerializedName("coinsData")
    val coinsData: CoinsData?
) : BaseModel() {
    @Keep
    class Button(
        @SerializedName("text")
        val text: String?,
        @SerializedName("type")
        val type: String?
    )

    /**
     * currentCount and maxCount are both nullable, and nothing here relates one to the other.
     */
    @Keep
    class CoinsData(
        @SerializedName("currentCount")
        val currentCount:Int?,
        @SerializedName("maxCount")
        val maxCount:Int?,
        @SerializedName("label")
        val label:String?
    )

    /**
     * Accepts every decoded instance, even one whose fields are all null.
     */
    override fun validate(): Boolean {
        return true
    }
}
