/*
 * Retrofit endpoints for paging dialogs, loading featured profiles, deleting a conversation and
 * removing a like.
 */
package com.peltaza.app.dialog.network

import com.peltaza.app.dialog.network.model.DialogResponse
import com.peltaza.app.dialog.network.model.FeaturedProfilesResponse
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Query

interface DialogsApiService {

    /**
     * A null ts makes Retrofit omit the parameter, so a page can be requested without a timestamp.
     */
    @GET("messages")
    suspend fun getDialogs(
        @Query("ts") ts: Long?,
        @Query("limit") limit: Int,
    ): DialogResponse

    /**
     * The leading slash resolves this path from the host root, ignoring any path in the base URL.
     */
    @GET("/finder/boosted")
    suspend fun getFeaturedProfiles(): FeaturedProfilesResponse

    @DELETE("messages")
    suspend fun deleteDialog(
        @Query("ids[]") conversationId: Long,
        @Query("type") dialogType: Int,
    ): ResponseBody

    /**
     * The conversationId argument is sent as user_id.
     */
    @DELETE("sympathy/like")
    suspend fun unlikeUser(
        @Query("user_id") conversationId: Long,
        @Query("ctx") ctx: String?,
    ): ResponseBody
}
