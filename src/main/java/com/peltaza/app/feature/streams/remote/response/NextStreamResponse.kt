/*
 * Wraps the next stream, read from the JSON key next.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class NextStreamResponse(
    @SerializedName("next")
    val streamResponse: StreamResponse
)
