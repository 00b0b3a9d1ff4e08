/*
 * Declares the finder screen's Retrofit calls: reading, saving and resetting search filters,
 * loading the finder feed, rolling back a sympathy and sending a mood. Filters are saved in three
 * ways. saveFilterV2 and updateSingleFilter each send one pre-serialized "filters" string.
 * saveFilter sends a form map and returns a Response, so the caller can read the status code
 * instead of getting an exception on an error reply.
 */
package com.peltaza.app.data.remote

import androidx.annotation.Keep
import com.peltaza.app.data.model.pojo.finder.FinderResponse
import com.peltaza.app.data.model.pojo.payments.features.PaidFeatureResponse
import com.peltaza.app.finder.filters.data.FinderFiltersResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface FinderService {
    @GET("sympathy/filters")
    suspend fun getFinderFilters(
        @Query("page_view") filtersKey: String,
        @Query("ctx") ctx: String,
        @Query("usesMetricSystem") usesMetricSystem: Boolean
    ): FinderFiltersResponse

    @FormUrlEncoded
    @POST("sympathy/v2/filters")
    suspend fun saveFilterV2(@Field("filters") filtersStr: String): ResponseBody

    @FormUrlEncoded
    @POST("sympathy/v2/singlefilter")
    suspend fun updateSingleFilter(@Field("filters") filtersStr: String): ResponseBody

    @FormUrlEncoded
    @POST("sympathy/filters")
    suspend fun saveFilter(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>

    @DELETE("sympathy/filters")
    suspend fun resetFilters(): ResponseBody

    /**
     * Both query values are nullable, and Retrofit drops a null Query, so that parameter is simply
     * left out of the URL.
     */
    @GET("finder")
    suspend fun getFinder(
        @Query("exclude_ids") excludeIds: String?,
        @Query("increase_range") increaseRangeBy: Int?
    ): FinderResponse

    @POST("finder/finish_kitty_helper")
    suspend fun sendFinishFinderHelper() : ResponseBody

    @FormUrlEncoded
    @POST("/sympathy/rollback")
    suspend fun flashbackRequest(@Field("user_id") matchId: Long): PaidFeatureResponse

    @FormUrlEncoded
    @POST("user/mood")
    suspend fun sendMood(@Field("key") moodKey: String?): Response<ResponseBody>
}
