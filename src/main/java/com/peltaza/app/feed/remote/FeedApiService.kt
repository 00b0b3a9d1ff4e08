/*
 * Declares the Retrofit calls the feed code uses: the first feed page and later pages,
 * form-encoded experience search, lookup by category, and two tutorial calls that return no body.
 */
package com.peltaza.app.feed.remote

import com.peltaza.app.feed.remote.response.FeedResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface FeedApiService {

    @GET("/feed")
    suspend fun getFeed(): FeedResponse

    @GET
    suspend fun getMoreFeed(@Url url : String): FeedResponse

    @FormUrlEncoded
    @POST("/experience/search")
    suspend fun searchExperience(
        @Field("q") query: String,
        @Field("category_id") categoryId: Long?,
    ): FeedResponse

    @GET("/experience/category")
    suspend fun getExperienceCategoryById(
        @Query("category_id") categoryId: Long,
    ): FeedResponse

    @GET("/feed/tutorial/skip")
    suspend fun skipTutorial()

    @FormUrlEncoded
    @POST("/feed/tutorial/completed")
    suspend fun completeTutorial(@Field("type") type: Int)

}
