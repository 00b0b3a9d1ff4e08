/*
 * Declares the experience HTTP endpoints as suspend functions for Retrofit, and each call decodes
 * its JSON body into one of the response models. The listing calls page with an optional cursor.
 * The create, join, approve, decline and leave calls each return either the experience itself or a
 * model with a status. @Keep stops code shrinking from stripping this interface, which Retrofit
 * reads by reflection.
 */
package com.peltaza.app.experience.remote

import androidx.annotation.Keep
import com.peltaza.app.experience.remote.response.CanCreateResponse
import com.peltaza.app.experience.remote.response.CanJoinExperienceResponse
import com.peltaza.app.experience.remote.response.CancelExperienceJoinResponse
import com.peltaza.app.experience.remote.response.CreateExperienceCoverResponse
import com.peltaza.app.experience.remote.response.DeleteExperienceResponse
import com.peltaza.app.experience.remote.response.ExperienceApproveOrDeclineResponse
import com.peltaza.app.experience.remote.response.ExperienceListMembersResponse
import com.peltaza.app.experience.remote.response.ExperienceListResponse
import com.peltaza.app.experience.remote.response.ExperienceModelResponse
import com.peltaza.app.experience.remote.response.JoinExperienceResponse
import com.peltaza.app.experience.remote.response.MyExperienceMembersListResponse
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Keep
interface ExperienceApiService {

    @GET("/experience/cancreate")
    suspend fun canCreate(): CanCreateResponse

    @GET("/experience")
    suspend fun getMyExperience(): ExperienceModelResponse

    /**
     * A null ts leaves last_ts out of the query, because Retrofit omits null query values, so the
     * first page is requested without a cursor.
     */
    @GET("/experience/list")
    suspend fun getExperienceList(
        @Query("last_ts") ts: Long?
    ): ExperienceListResponse

    @GET("/experience/item")
    suspend fun getExperience(
        @Query("experience_id") id: Long
    ): ExperienceModelResponse

    @FormUrlEncoded
    @POST("/experience/v2/create")
    suspend fun createExperience(
        @Field("title") title: String,
        @Field("context") context: String
    ): ExperienceModelResponse

    @FormUrlEncoded
    @POST("/experience")
    suspend fun createExperience(
        @Field("coverId") coverId: Int,
        @Field("title") title: String,
        @Field("online") online: Int,
        @Field("description") description: String
    ): ExperienceModelResponse

    @DELETE("/experience")
    suspend fun deleteMyExperience(): DeleteExperienceResponse

    @GET("/experience/covers")
    suspend fun getExperienceCovers(): CreateExperienceCoverResponse

    /**
     * The type segment takes a plain string, and ExperienceMemberType's queryType values have this
     * form.
     */
    @GET("/experience/members/{type}")
    suspend fun getMyExperienceMembers(
        @Path("type") type: String,
        @Query("last_ts") ts: Long?
    ): ExperienceListMembersResponse

    /**
     * This has the same name as the call above but pages by last_id, with its ts parameter sent
     * under that key.
     */
    @GET("/experience/members/list")
    suspend fun getMyExperienceMembers(
        @Query("last_id") ts: Long?
    ): MyExperienceMembersListResponse

    @POST("/experience/approve")
    suspend fun approve(
        @Query("user_id") id: Long
    ): ExperienceApproveOrDeclineResponse

    @POST("/experience/decline")
    suspend fun decline(
        @Query("user_id") id: Long
    ): ExperienceApproveOrDeclineResponse

    @GET("/experience/canjoin")
    suspend fun canJoin(
        @Query("experience_id") id: Long
    ): CanJoinExperienceResponse

    /**
     * Both values go in the query string even though this is a POST.
     */
    @POST("/experience/join")
    suspend fun join(
        @Query("experience_id") id: Long,
        @Query("context") context: String
    ): JoinExperienceResponse

    @POST("/experience/leave")
    suspend fun cancelJoin(
        @Query("experience_id") id: Long
    ): CancelExperienceJoinResponse

    /**
     * Returns the raw body, so nothing is decoded into a model or validated.
     */
    @POST("/experience/skip")
    suspend fun skip(
        @Query("experience_id") id: Long
    ): ResponseBody

}
