/*
 * Retrofit endpoints that start a live challenge by posting a request body and stop it with a
 * form-encoded stream_id field.
 */
package com.peltaza.app.feature.streams.challenges

import androidx.annotation.Keep

import com.peltaza.app.feature.streams.challenges.data.remote.StreamChallengeRequestBody
import com.peltaza.app.feature.streams.challenges.data.remote.StreamChallengeResponse

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface LiveChallengesApi {
    @POST("/streams/challenge")
    suspend fun startLiveChallenge(@Body body: StreamChallengeRequestBody): StreamChallengeResponse

    /**
     * Form encoding sends stream_id as a url-encoded field in the POST body, and the raw response
     * body is returned unparsed.
     */
    @FormUrlEncoded
    @POST("/streams/challenge/stop")
    suspend fun stopLiveChallenge(@Field("stream_id") streamId: Long): ResponseBody
}
