/*
 * Declares suspend GET endpoints that fetch server-side settings for streams, messages, shop
 * features, the funnel and experiences, each returning its parsed response type. Retrofit builds
 * the implementation; the calls must run in a coroutine and throw on network or HTTP errors.
 */
package com.peltaza.app.common

import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.streams.StreamsSettingsResponse
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse
import com.peltaza.app.experienceV2.remote.response.create.CreateExperienceSettingsResponse
import com.peltaza.app.thread.MessagesSettingsHolderResponse
import retrofit2.http.GET

/**
 * Retrofit API interface for shared app functionality.
 */
interface CommonConfigurationApi {

    @GET("streams/settings")
    suspend fun getStreamSettings(): StreamsSettingsResponse

    @GET("messages/settings")
    suspend fun getMessagesSettings(): MessagesSettingsHolderResponse

    @GET("shop/featuresettings")
    suspend fun getFeaturesSettings(): FeatureSettingsResponse

    @GET("funnel/settings")
    suspend fun getFunnel(): FunnelResponse

    @GET("experience/settings")
    suspend fun getExperienceSettings(): CreateExperienceSettingsResponse
}
