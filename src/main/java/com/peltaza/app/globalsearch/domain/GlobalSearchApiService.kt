/*
 * Declares the Retrofit endpoints for a user's geo spots and for place lookups. Adding a spot and
 * removing a favorite share one form-encoded POST path and differ by the action field. Plain GET
 * reads the spot lists and DELETE on the same path resets them. @Keep stops code shrinking from
 * stripping the interface that Retrofit implements at runtime.
 */
package com.peltaza.app.globalsearch.domain

import androidx.annotation.Keep
import com.peltaza.app.globalsearch.data.response.GlobalSearchAddSpotResponse
import com.peltaza.app.globalsearch.data.response.GlobalSearchDeleteSpotResponse
import com.peltaza.app.globalsearch.data.response.GlobalSearchPlaceIdDataResponse
import com.peltaza.app.globalsearch.data.response.GlobalSearchResetUserSpotsResponse
import com.peltaza.app.globalsearch.data.response.GlobalSearchSpotResponse
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface GlobalSearchApiService {

    @POST("/user/geo/spots")
    @FormUrlEncoded
    suspend fun sendUserSpot(
        @Field("action") action: String,
        @Field("spot_title") spotTitle: String,
        @Field("spot_sub_title") spotSubTitle: String,
        @Field("spot_latitude") spotLatitude: Double,
        @Field("spot_longitude") spotLongitude: Double,
        @Field("spot_country_code") spotCountryCode: String?,
    ): GlobalSearchAddSpotResponse

    /**
     * Reuses the path of sendUserSpot; the server tells the two apart only by the action value.
     */
    @POST("/user/geo/spots")
    @FormUrlEncoded
    suspend fun removeSpotFromFavorites(
        @Field("action") action: String,
        @Field("spotId") spotId: Long
    ): GlobalSearchDeleteSpotResponse

    @GET("/user/geo/spots")
    suspend fun getSpots(): GlobalSearchSpotResponse

    @DELETE("/user/geo/spots")
    suspend fun deleteUserSpots(): GlobalSearchResetUserSpotsResponse

    @GET("/geo/places_data")
    suspend fun getPlaceData(
        @Query("place_id") placeId: String?,
        @Query("session_token") sessionId: String?
    ): GlobalSearchPlaceIdDataResponse
}
