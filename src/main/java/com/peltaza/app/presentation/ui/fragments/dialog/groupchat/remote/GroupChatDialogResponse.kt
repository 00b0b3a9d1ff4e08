/*
 * Gson model for the group chat list response, wrapping an optional list of entries under the
 * "list" key.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.groupchat.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class GroupChatDialogResponse(
    @SerializedName("list") val list: List<GroupChatDialogResponseItem>? = null
) : BaseModel() {
    /**
     * Always returns true, so no response is rejected.
     */
    override fun validate() = true
}
