/*
 * Retrofit calls for stream comments: sending, reporting, deleting and fetching promo messages.
 * Retrofit drops a nullable argument when it is null, so the request then carries no such field or
 * query parameter.
 */
package com.peltaza.app.feature.streams.remote

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.remote.request.DeleteCommentRequest
import com.peltaza.app.feature.streams.remote.response.CommentResponse
import com.peltaza.app.feature.streams.remote.response.StreamCommentPromoMessageResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface StreamCommentsApi {

    @HTTP(method = "DELETE", path = "/streams/comments", hasBody = true)
    suspend fun deleteComment(@Body request: DeleteCommentRequest): ResponseBody

    @GET("/streams/promo/message")
    suspend fun getPromoMessage(@Query("streamer") streamerId: Int?): List<StreamCommentPromoMessageResponse>

    @POST("/streams/comments/report")
    @FormUrlEncoded
    suspend fun reportComment(
        @Field("stream_id") streamId: Long,
        @Field("comment_id") commentId: Long,
        @Field("report_type") reportType: Int,
        @Field("body") body: String?
    ): ResponseBody

    /**
     * queueId is sent under the form name id, next to stream_id and body.
     */
    @POST("/streams/comments")
    @FormUrlEncoded
    suspend fun sendComment(

        @Field("stream_id") streamId: Long,
        @Field("id") queueId: Long,
        @Field("body") body: String?
    ): CommentResponse

}
