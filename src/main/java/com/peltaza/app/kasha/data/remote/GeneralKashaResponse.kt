/*
 * Holds the JSON fields shared by a top-level response and its upsale, which both extend this
 * class. Any field may be null.
 */
package com.peltaza.app.kasha.data.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
open class GeneralKashaResponse : BaseModel() {

    @SerializedName("type")
    val type: String? = null

    /**
     * JSON keys here differ from the property names, so the SerializedName value, not the
     * property, must match the payload.
     */
    @SerializedName("closeButOpacity")
    val closeBtnOpacity: Float? = null

    @SerializedName("tryBuyForShowSkip")
    val showCloseWhenBuy: Boolean? = null

    @SerializedName("skipButtonShowDelay")
    val closeBtnDelay: Long? = null

    @SerializedName("closeGravity")
    val closeGravity: Int? = null

    @SerializedName("bundles")
    val bundleList: List<KashaBundle>? = null

    @SerializedName("autoClose")
    val autoClose: Boolean? = null

    @SerializedName("skippable")
    val skippable: Boolean? = null

    @SerializedName("spinnerType")
    val loaderType: Int? = null

    @SerializedName("content")
    val content: JsonObject? = null

    /**
     * Valid only when type is non-empty and bundleList has at least one entry; other fields are
     * not checked.
     */
    override fun validate(): Boolean =
        !type.isNullOrEmpty() &&
                !bundleList.isNullOrEmpty()

}
