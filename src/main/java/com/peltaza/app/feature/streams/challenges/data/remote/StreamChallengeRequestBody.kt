/*
 * Gson request body that sends a list of challenge entries for one stream, keyed by its id.
 */
package com.peltaza.app.feature.streams.challenges.data.remote

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class StreamChallengeRequestBody(
    @SerializedName("stream_id") val streamId: Long,
    @SerializedName("data") val data: List<StreamChallengeRequest>,
)
