/*
 * Declares Retrofit suspend endpoints for a cursor-paged streamer leaderboard, a user list fetched
 * by list id, and an unpaged gifters leaderboard, each parsed into its response type.
 */
package com.peltaza.app.leaderboard.data.remote

import com.peltaza.app.feature.streams.remote.response.LeaderBoardGiftersResponse
import com.peltaza.app.feature.streams.remote.response.StreamersLeaderBoardResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface LeaderBoardApi {
    /**
     * Retrofit leaves a null lastId out of the query string.
     */
    @GET("/streams/leaderboard")
    suspend fun loadLeaderBoard(
        @Query("category") category: Int,
        @Query("limit") limit: Int,
        @Query("lastId") lastId: Long?,
        @Query("type") type: Int
    ): StreamersLeaderBoardResponse


    @GET("user/lists")
    suspend fun loadUsers(@Query("listId") listId: Int, @Query("userId") userId: Long?): LeaderboardProfileResponse

    @GET("/streams/leaderboard/all")
    suspend fun loadGiftersLeaderBoard(): LeaderBoardGiftersResponse
}
