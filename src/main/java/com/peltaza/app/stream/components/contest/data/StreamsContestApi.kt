/*
 * Declares the Retrofit GET endpoints for a stream contest, each sending the contest id as the
 * contest_id query parameter: contest info, leaderboard, joining and collecting.
 */
package com.peltaza.app.stream.components.contest.data

import androidx.annotation.Keep

import com.peltaza.app.feature.streams.entity.StreamContest
import com.peltaza.app.stream.components.contest.remote.ContestLeaderBoardResponse
import com.peltaza.app.stream.components.contest.remote.JoinContestResponse

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Keeps the interface through code shrinking, since Retrofit builds its implementation by
 * reflection.
 */
@Keep
interface StreamsContestApi {
    @GET("/streams/contest")
    suspend fun loadContestInfo(@Query("contest_id") contestId: Long): StreamContest
    @GET("/streams/contest/leaderboard")
    suspend fun loadLeaderBoard(@Query("contest_id") contestId: Long): ContestLeaderBoardResponse
    @GET("/streams/contest/join")
    suspend fun joinContest(@Query("contest_id") contestId: Long): JoinContestResponse
    /**
     * Returns the raw body so the caller can decide whether it holds an error.
     */
    @GET("/streams/contest/collect")
    suspend fun collectContest(@Query("contest_id") contestId: Long): ResponseBody
}
