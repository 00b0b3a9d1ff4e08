/*
 * Retrofit endpoint that posts a moderation status for one stream comment as form fields and
 * returns the parsed moderation response. The status int is passed through unchanged.
 */
package com.peltaza.app.feature.streams.remote

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.remote.response.CommentModerationResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface CommentModerationApiService {

    @POST("/streams/moderation/comment")
    @FormUrlEncoded
    suspend fun setCommentModerationStatus(
        @Field("comment_id") commentId: Long,
        @Field("status") status: Int
    ): CommentModerationResponse
}
