/*
 * One stream comment as parsed from JSON: its id, body text, author, creation time, highlight
 * flags and toxicity flag. Several properties are named differently from their keys, such as
 * message for body.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class CommentResponse(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("body")
    val message: String?,
    @SerializedName("user")
    val author: StreamUserResponse?,
    @SerializedName("createTs")
    val createdAt: Long?,
    @SerializedName("highlight")
    val highLight: Boolean? = false,
    @SerializedName("oneTimeHighlight")
    val oneTimeHighlight: Boolean? = false,
    @SerializedName("isToxic")
    val isToxic: Boolean?
) : BaseModel() {
    /**
     * Valid only with a non-null id and a body holding at least one non-whitespace character; for
     * example, a body of "  " fails.
     */
    override fun validate(): Boolean {
        return id != null && !message.isNullOrBlank()
    }

}
