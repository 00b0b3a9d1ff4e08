/*
 * Retrofit service for profile answers: it fetches all answers, submits one as the form fields id
 * and answer, and deletes one by an id query parameter.
 */
package com.peltaza.app.profileanswers.remote

import com.peltaza.app.profileanswers.remote.reponse.SubmitPrifileAnswerResponse
import com.peltaza.app.profileanswers.remote.reponse.UserAnswerResponse
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfileAnswerApi {

    @GET("/user/profileanswers/all")
    suspend fun getProfileAnswers(): UserAnswerResponse

    @FormUrlEncoded
    @POST("/user/profileanswers/answer")
    suspend fun submitProfileAnswer(
        @Field("id") id: Long, @Field("answer") answer: String
    ): SubmitPrifileAnswerResponse

    /**
     * It declares no return value, so any body is ignored, but a non-2xx status still throws
     * HttpException.
     */
    @DELETE("/user/profileanswers/answer")
    suspend fun deleteProfileAnswer(@Query("id") id: Long)
}
