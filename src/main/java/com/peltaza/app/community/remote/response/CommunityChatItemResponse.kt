/*
 * Holds one chat entry decoded from JSON by Gson, with each property bound to the key in its
 * @SerializedName, and the "users" key filling the list held in user. Every field is nullable, so
 * a missing key leaves its default: null, or false for isPinned.
 */
package com.peltaza.app.community.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

@Keep
data class CommunityChatItemResponse(

    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("count")
    val count: Int? = null,

    @SerializedName("readTime")
    val readTime: Long? = null,

    @SerializedName("ts")
    val ts: Long? = null,

    @SerializedName("lastMessage")
    val lastMessage: String? = null,

    @SerializedName("type")
    val type: Int? = null,

    @SerializedName("infoLabel")
    val infoLabel: String? = null,

    @SerializedName("isPinned")
    val isPinned: Boolean? = false,

    @SerializedName("users")
    val user: List<UserResponse>? = null

) : BaseModel() {

    /**
     * Accepts every instance, even one whose fields are all null, so readers must null-check each
     * field.
     */
    override fun validate(): Boolean {
        return true
    }
}
