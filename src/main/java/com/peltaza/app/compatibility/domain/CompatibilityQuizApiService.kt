/*
 * Declares the Retrofit calls for the compatibility quiz. Three suspending GETs fetch the
 * questions, a given user's result and the quiz data for editing. One POST submits a single
 * answer.
 */
package com.peltaza.app.compatibility.domain

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface CompatibilityQuizApiService {

    @GET("/compatibility/questions")
    suspend fun getCompatibilityQuiz(): CompatQuizQuestionsResponse

    @GET("/compatibility/result")
    suspend fun getCompatibilityQuizResult(@Query("user_id") userId: Long): CompatibilityQuizResultResponse

    @GET("/compatibility/edit")
    suspend fun getCompatibilityQuizForEdit(): CompatQuizEditResponse

    /**
     * Sends question_id and answer_id as form fields and returns the raw response body unparsed.
     */
    @FormUrlEncoded
    @POST("compatibility/questions")
    suspend fun sendCompatibilityQuizAnswer(
        @Field("question_id") questionId: Int,
        @Field("answer_id") answerId: Int
    ): ResponseBody
}
