/*
 * Gson model for one gift as the server describes it, with every field nullable so a missing key
 * leaves null instead of failing the parse.
 */
package com.peltaza.app.gifts.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GiftResponse(

    @SerializedName("id")
    val id: Int?,

    @SerializedName("price")
    val price: Int?,

    @SerializedName("image")
    val image: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("type")
    val type: Int?,

    @SerializedName("animation")
    val animation: String?,

    @SerializedName("level")
    val level: Int?,

    @SerializedName("fullscreen", alternate = ["fullScreen"])
    val fullScreen: Boolean?,
)
