/*
 * Gson model for one group chat entry, mapping each JSON key to a nullable field. The constructor
 * defaults are 0 for the numeric fields, 1 for type and null for the strings.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.groupchat.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class GroupChatDialogResponseItem(
    @SerializedName("id") val id: Long? = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("count") val count: Int? = 0,
    @SerializedName("readTime") val readTime: Long? = 0,
    @SerializedName("ts") val ts: Long? = 0,
    @SerializedName("lastMessage") val lastMessage: String? = null,
    @SerializedName("type") val type: Int? = 1,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("participantCount") val participantCount: Int? = 0
) : BaseModel() {
    /**
     * Returns true for every entry, whatever its fields hold.
     */
    override fun validate() = true
}
