/*
 * Gson model for one received gift entry: the gift, the user involved, its combo count and
 * creation time.
 */
package com.peltaza.app.gifts.remote

import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

class MeGift {
    /**
     * The annotations target backing fields, which Gson fills by reflection; the private setters
     * stop other code from changing values after parsing.
     */
    @field:SerializedName("comboCount")
    var comboCount: Int? = null
        private set

    @field:SerializedName("createTs")
    var createTs: Long? = null
        private set

    @field:SerializedName("gift")
    var gift: GiftResponse? = null
        private set

    @field:SerializedName("placement")
    private var placement: Int? = null

    @field:SerializedName("totalCoins")
    private var totalCoins: Int? = null

    @field:SerializedName("user")
    var user: UserResponse? = null
        private set
}
