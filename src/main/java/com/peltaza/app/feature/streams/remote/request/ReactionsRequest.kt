/*
 * Request body with a stream's reaction tallies; the list is sent under the JSON key value, not
 * list.
 */
package com.peltaza.app.feature.streams.remote.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ReactionsRequest(
    @SerializedName("stream_id")
    val streamId: Long,
    @SerializedName("value")
    val list: List<ReactionItemResponse>
)
