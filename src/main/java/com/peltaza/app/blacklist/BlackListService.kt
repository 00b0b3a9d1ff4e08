/*
 * Retrofit suspend calls for the blacklist: removal sends the id as a DELETE query, adding sends
 * it as a POST form field.
 */
package com.peltaza.app.blacklist

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface BlackListService {

    @DELETE("user/blacklist")
    suspend fun removeBlackList(@Query("blacklist_id") blacklistId: Long): ResponseBody

    @FormUrlEncoded
    @POST("user/blacklist")
    suspend fun addBlacklist(@Field("blacklist_id") blacklistId: Long): ResponseBody
}
