/*
 * Request body naming the comment to delete and its stream, sent under the JSON keys stream_id and
 * comment_id.
 */
package com.peltaza.app.feature.streams.remote.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DeleteCommentRequest(
    @SerializedName("stream_id")
    val streamId: Long,
    @SerializedName("comment_id")
    val commentId: Long
)
