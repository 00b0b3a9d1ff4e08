/*
 * Declares two form-encoded Retrofit POST calls. Both return the raw ResponseBody, so callers read
 * and parse the text themselves.
 */
package com.peltaza.app.report

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface ComplaintsService {

    /**
     * When photoId or comment is null, Retrofit leaves that field out of the form body.
     */
    @FormUrlEncoded
    @POST("utils/complaint")
    suspend fun complaint(
        @Field("type_id") typeId: Int,
        @Field("place_id") placeId: Int,
        @Field("user_id") userId: Long,
        @Field("photo_id") photoId: Long?,
        @Field("comment") comment: String?,
    ): ResponseBody

    @FormUrlEncoded
    @POST("user/blacklist")
    suspend fun addBlacklist(@Field("blacklist_id") blacklistId: Long): ResponseBody
}
