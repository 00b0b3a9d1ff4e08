/*
 * Retrofit suspend endpoints for the referral center: one GET loads the full
 * StreamReferralInfoResponse, two GETs fetch member lists from the month and all-time paths, and
 * two form-encoded POSTs apply a code or claim a member. Paths that start with a slash resolve
 * from the host root and drop any path segments of the base URL, while the ones without a slash
 * are appended to the base URL.
 */
package com.peltaza.app.streams.components.center.refferal.domain

import androidx.annotation.Keep
import com.peltaza.app.streams.components.center.refferal.data.response.StreamReferralApplyCodeResponse
import com.peltaza.app.streams.components.center.refferal.data.response.StreamReferralInfoResponse
import com.peltaza.app.streams.components.center.refferal.data.response.StreamReferralMemberClaimResponse
import com.peltaza.app.streams.components.center.refferal.data.response.StreamReferralMembersListResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

@Keep
interface StreamReferralApiService {
    @GET("streams/center")
    suspend fun getStreamReferralInfo(): StreamReferralInfoResponse

    @GET("/streams/referrals/members/last/month")
    suspend fun getStreamReferralMembersCurrentMonth(): StreamReferralMembersListResponse

    @GET("/streams/referrals/members/all")
    suspend fun getStreamReferralMembersAllTime(): StreamReferralMembersListResponse

    /**
     * FormUrlEncoded sends the code as a code= form field in the request body rather than in the
     * query string.
     */
    @FormUrlEncoded
    @POST("streams/referrals/code/use")
    suspend fun applyReferralCode(@Field("code") code: String): StreamReferralApplyCodeResponse

    /**
     * Sends user_id and count as form fields; the parsed claim response has only the nullable
     * success flag.
     */
    @FormUrlEncoded
    @POST("/streams/referrals/claim")
    suspend fun claimReferralMember(
        @Field("user_id") userId: Long,
        @Field("count") count: Int
    ): StreamReferralMemberClaimResponse
}
