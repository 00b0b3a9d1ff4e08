/*
 * Declares the Retrofit endpoints for experiences: creation checks and templates, creating,
 * listing, reading and deleting an experience, handling join requests and member lists, plus a
 * tutorial-completion call and a skip-option call. Every method is a suspend function, so callers
 * run it from a coroutine, and Retrofit decodes the reply into the declared response type. The
 * list calls take an optional last_ts cursor alongside their other parameters.
 */
package com.peltaza.app.experienceV2.remote

import com.peltaza.app.experienceV2.remote.response.JoinExperienceResponse
import com.peltaza.app.experienceV2.remote.response.StatusExperienceResponse
import com.peltaza.app.experienceV2.remote.response.all.AllExperiencesResponse
import com.peltaza.app.experienceV2.remote.response.create.CanCreateExperienceResponseV2
import com.peltaza.app.experienceV2.remote.response.create.ExperienceTemplatesResponse
import com.peltaza.app.experienceV2.remote.response.page.ExperiencePageResponse
import com.peltaza.app.experienceV2.remote.response.page.ExperienceRequestListResponse
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ExperienceApiServiceV2 {

    @GET("/experience/cancreate")
    suspend fun canCreate(): CanCreateExperienceResponseV2

    /**
     * When lastId is null, Retrofit leaves last_ts out of the query entirely. Any other value is
     * sent as a number.
     */
    @GET("/experience/list")
    suspend fun getAllExperiences(
        @Query("last_ts")
        lastId: Long?
    ): AllExperiencesResponse

    @GET("/experience/templates")
    suspend fun getExperienceTemplates(
        @Query("category_id")
        categoryId: Int
    ): ExperienceTemplatesResponse


    /**
     * Sent as a form body. isOnline goes out as an Int, not a Boolean, so callers pass the numeric
     * flag. The reply decodes into the same ExperiencePageResponse that getExperience returns.
     */
    @FormUrlEncoded
    @POST("/experience")
    suspend fun createExperienceV2(
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("online") isOnline: Int,
        @Field("category_id") categoryId: Int,
        @Field("photo_id") photoId: Int,
        @Field("type") type: Int
    ): ExperiencePageResponse

    @DELETE("/experience")
    suspend fun deleteExperience(
        @Query("experience_id") experienceId: Long
    ): StatusExperienceResponse

    /**
     * The requested list and the approved list both pair experience_id with an optional last_ts,
     * and both decode into ExperienceRequestListResponse.
     */
    @GET("/experience/members/requested")
    suspend fun getExperienceRequestList(
        @Query("experience_id")
        experienceId: Long,
        @Query("last_ts")
        lastId: Long?
    ): ExperienceRequestListResponse

    @GET("/experience")
    suspend fun getExperience(
        @Query("experienceId")
        experienceId: Long,
    ): ExperiencePageResponse

    /**
     * Approve and decline post the same experience_id and user_id form pair and differ only in
     * their path.
     */
    @FormUrlEncoded
    @POST("/experience/approve")
    suspend fun experienceApproveRequest(
        @Field("experience_id")
        experienceId: Long,
        @Field("user_id")
        userId: Long
    ): StatusExperienceResponse

    @FormUrlEncoded
    @POST("/experience/decline")
    suspend fun experienceDeclineRequest(
        @Field("experience_id")
        experienceId: Long,
        @Field("user_id")
        userId: Long
    ): StatusExperienceResponse

    @GET("/experience/members/approved")
    suspend fun getExperienceApprovedList(
        @Query("experience_id")
        experienceId: Long,
        @Query("last_ts")
        lastId: Long?
    ): ExperienceRequestListResponse

    @FormUrlEncoded
    @POST("/experience/join")
    suspend fun joinExperience(
        @Field("experience_id")
        experienceId: Long,
        @Field("message")
        message: String
    ): StatusExperienceResponse

    /**
     * The reply arrives as a JoinExperienceStatus plus an optional deepLink, not as a plain status
     * flag.
     */
    @GET("/experience/canjoin")
    suspend fun joinStatus(
        @Query("experience_id") experienceId: Long
    ): JoinExperienceResponse

    /**
     * This call sits under the feed path rather than the experience path. It declares no return
     * type, so it completes on success and the reply body is discarded.
     */
    @FormUrlEncoded
    @POST("/feed/tutorial/completed")
    suspend fun completeTutorial(@Field("type") type: Int)

    @FormUrlEncoded
    @POST("/experience/skipoption")
    suspend fun sendSkip(
        @Field("option") option: Long
    ): StatusExperienceResponse
}
