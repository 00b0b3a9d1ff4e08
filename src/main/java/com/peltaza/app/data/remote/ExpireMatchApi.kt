/*
 * Pages through expired matches. The first page is fetched by limit and later pages come from a
 * whole next URL passed through Url, while expireMatch posts one user id to a shop path.
 */
package com.peltaza.app.data.remote

import com.peltaza.app.data.model.pojo.matchexpire.ExpiredMatchesResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ExpireMatchApi {
    @GET("/expiredmatches")
    suspend fun getExpiredMatches(@Query("limit") limit: Int): ExpiredMatchesResponse

    @POST("/shop/expiredmatch")
    suspend fun expireMatch(@Query("user_id") userId: Long): ResponseBody

    @GET
    suspend fun getExpireMatchesMore(@Url nextUrl: String): ExpiredMatchesResponse
}
