/*
 * Gson model for one gift category: its name, id and gift list.
 */
package com.peltaza.app.gifts.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class CategorizedGiftsResponse(

    @SerializedName("category")
    val category: String?,

    @SerializedName("categoryId")
    val categoryId: Long = -1,

    @SerializedName("gifts")
    val gifts: List<GiftResponse>?
) : BaseModel() {

    /**
     * Valid whenever the gifts list is present, even if it is empty.
     */
    override fun validate(): Boolean = gifts != null
}
