/*
 * Result of a comment moderation call, read from the status key; status stays null when the key is
 * absent.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class CommentModerationResponse : BaseModel() {
    @SerializedName("status")
    var status: Boolean? = null
        private set

    /**
     * Accepts every instance, whatever status holds.
     */
    override fun validate(): Boolean {
        return true
    }
}
