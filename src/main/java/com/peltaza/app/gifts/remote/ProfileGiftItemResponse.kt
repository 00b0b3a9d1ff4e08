/*
 * Gson model for one gift shown on a profile, with its id, combo count and image.
 */
package com.peltaza.app.gifts.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ProfileGiftItemResponse(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("combo")
    val combo: Int?,
    @SerializedName("image")
    val image: String?,
)
