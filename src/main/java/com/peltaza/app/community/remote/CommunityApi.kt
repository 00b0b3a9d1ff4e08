/*
 * Declares the remote calls for reading a community, paging through its chats and members, joining
 * or leaving it, and creating a chat under a parent id. Reads are GET requests with query
 * parameters, and state changes are form-encoded POST bodies. The two paging calls take a nullable
 * cursor, and a null cursor leaves that parameter out of the URL.
 */
package com.peltaza.app.community.remote

import com.peltaza.app.community.remote.response.CommunityCreateChatResponse
import com.peltaza.app.community.remote.response.CommunityMembersResponse
import com.peltaza.app.community.remote.response.CommunityResponse
import com.peltaza.app.community.remote.response.CommunityStatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation. Each suspend call runs its request and returns the decoded
 * body, or throws HttpException on a non-2xx status. Null query or field values, such as a null
 * type in chat creation, are left out of the request.
 */
interface CommunityApi {

    /**
     * Получить сообщество.
     * GET communities?community_id=...
     */
    @GET("communities")
    suspend fun getCommunity(
        @Query("community_id") communityId: Long
    ): CommunityResponse

    /**
     * Получить чаты сообщества (пагинация по last_ts).
     */
    @GET("communities/chats")
    suspend fun getCommunityChats(
        @Query("community_id") communityId: Long,
        @Query("last_ts") lastTs: Long?
    ): CommunityResponse

    /**
     * GET communities/members?community_id=XXX&last_id=...
     */
    @GET("communities/members")
    suspend fun communityMembers(
        @Query("community_id") communityId: Long,
        @Query("last_id") lastId: Long?
    ): CommunityMembersResponse

    /**
     * Вступить в сообщество.
     */
    @FormUrlEncoded
    @POST("communities/join")
    suspend fun joinCommunity(
        @Field("community_id") communityId: Long
    ): CommunityStatusResponse

    /**
     * Покинуть сообщество.
     */
    @FormUrlEncoded
    @POST("communities/leave")
    suspend fun leaveCommunity(
        @Field("community_id") communityId: Long
    ): CommunityStatusResponse

    /**
     * Создать чат.
     */
    @FormUrlEncoded
    @POST("chat/create")
    suspend fun createChat(
        @Field("title") title: String,
        @Field("parent_id") parentId: Long,
        @Field("type") type: Int?
    ): CommunityCreateChatResponse
}
