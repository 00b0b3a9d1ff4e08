/*
 * Declares Retrofit suspend endpoints for the level screen: two GETs load level statistics and VIP
 * info, and a form-encoded POST sends achieve_id and decodes the same statistics model.
 */
package com.peltaza.app.streamlevelsystem.me.remote

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface MeLevelStatisticApi {

    @GET("/streams/levels/viewers")
    suspend fun getLevelStatistic(): MeLevelStatisticResponse

    @GET("/streams/levels/vipinfo")
    suspend fun getVipInfo(): MeLevelVipInfoResponse

    @FormUrlEncoded
    @POST("/streams/levels/claim")
    suspend fun claimAchieve(@Field("achieve_id") achieveId: Long): MeLevelStatisticResponse
}
