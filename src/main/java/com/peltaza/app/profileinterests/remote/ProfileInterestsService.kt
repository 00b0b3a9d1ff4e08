/*
 * Declares the Retrofit endpoints that fetch the profile's interest groups and post the chosen
 * interest ids as one form field.
 */
package com.peltaza.app.profileinterests.remote

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ProfileInterestsService {

        @GET("user/screen?field=interestGroup")
        suspend fun getFullProfileInterests(): ProfileInterestResponse

        @FormUrlEncoded
        @POST("/user/profile")
        suspend fun sendProfileInterests(
                @Field("multiValues") interestIds: String,
        )

}
