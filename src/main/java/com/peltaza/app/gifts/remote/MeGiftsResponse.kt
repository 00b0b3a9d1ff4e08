/*
 * Gson model wrapping the received-gift list; validate accepts any result, including a null list.
 */
package com.peltaza.app.gifts.remote

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class MeGiftsResponse(
    @SerializedName("gifts")
    val meGifts: List<MeGift>?,
) : BaseModel() {

    override fun validate(): Boolean = true
}
