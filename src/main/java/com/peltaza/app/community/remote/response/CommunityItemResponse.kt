/*
 * Holds one community entry decoded by Gson from JSON, each property bound to its @SerializedName
 * key. A missing key leaves null, or false for isJoined.
 */
package com.peltaza.app.community.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CommunityItemResponse(

    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("subTitle")
    val subTitle: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("isJoined")
    val isJoined: Boolean? = false,

    @SerializedName("joinsCount")
    val joinsCount: Int? = null,

    @SerializedName("createCount")
    val createCount: Int? = null,

    @SerializedName("availableCount")
    val availableCount: Int? = null

) : BaseModel() {

    /**
     * Passes every instance, so null counts or titles are not rejected here.
     */
    override fun validate(): Boolean {
        return true
    }
}
