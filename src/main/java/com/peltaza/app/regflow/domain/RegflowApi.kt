/*
 * Declares the Retrofit endpoints on one path: a GET reads the regflow settings, and a
 * form-encoded POST submits one question and answer pair.
 */
package com.peltaza.app.regflow.domain

import com.peltaza.app.regflow.data.remote.RegflowConstructorResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface RegflowApi {

    @GET("/regflow/settings")
    suspend fun getRegFlow(): RegflowConstructorResponse

    @POST("/regflow/settings")
    @FormUrlEncoded
    suspend fun postRegFlow(
        @Field("question") question: String,
        @Field("answer") answer: String,
        @Field("viewType") viewType: Int?
    ): ResponseBody

}
