/*
 * Serves live stream challenges by reading and selecting gifts through the local gifts DAO and by
 * starting or stopping challenges through the remote API. Gift reads pass the DAO's flows and
 * lookups straight through. Starting a challenge builds a request body, calls the API, and turns a
 * server error field, a failed validate() or any thrown error into a failed Result. Otherwise it
 * converts the response data to UI models. Stopping a challenge reads the raw body as text and
 * reports failure only when that text parses as an error response with a non-null error.
 */
package com.peltaza.app.feature.streams.challenges.data

import com.peltaza.app.feature.streams.data.toUi

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.feature.streams.challenges.LiveChallengesApi
import com.peltaza.app.feature.streams.challenges.data.remote.StreamChallengeRequest
import com.peltaza.app.feature.streams.challenges.data.remote.StreamChallengeRequestBody
import com.peltaza.app.feature.streams.challenges.data.remote.StreamChallengeResponse
import com.peltaza.app.gifts.data.GiftsBundlesDao
import com.peltaza.app.gifts.entity.StreamGift
import kotlinx.coroutines.flow.Flow

class LiveChallengeRepositoryImpl(
    val api: LiveChallengesApi,
    val dao: GiftsBundlesDao
) : LiveChallengeRepository {

    override fun getAllGifts(): Flow<List<StreamGift>> = dao.allGifts()

    override suspend fun getGiftById(id: Long): StreamGift? {
        return dao.getGiftById(id)
    }

    override fun getGiftsCount(): Flow<Int> = dao.getStreamGiftsCount()

    override suspend fun selectGift(id: Int) {
        // Both updates run in one DAO transaction, so clearing the old selection and marking the
        // new gift are applied together.
        dao.runInTransaction {
            dao.unselectAllGifts()
            dao.selectGift(id)
        }
    }

    override suspend fun startLiveChallenge(
        goalId: Long,
        results: List<LiveChallengeResult>
    ): com.peltaza.app.common.data.Result<List<LiveChallengeData>> {
        // goalId is sent as streamId, and each result becomes one request item in the same order,
        // so two results give a data list of two.
        val request = StreamChallengeRequestBody(
            streamId = goalId,
            data = results.map { StreamChallengeRequest(it.giftId, it.count, it.title) }
        )

        // Errors from the call or from validation are caught and wrapped, so the rest of the
        // method works with a Result instead of exceptions.
        val response: Result<StreamChallengeResponse> = try {
            val challengeResponse = api.startLiveChallenge(request)
            val error = challengeResponse.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // Validation runs only when the server reported no error, and an invalid body
                // throws into the catch below.
                if (!challengeResponse.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(challengeResponse)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (response.isFailure()) {
            return Result.failure(response.errorResponse())
        }
        val challengeResponse = response.getOrNull()
        // When data is null the result is an empty list, and challenges whose toUi() returns null
        // are dropped, so three challenges with one unmappable yield two.
        return if (challengeResponse != null && challengeResponse.validate()) {
            Result.success(
                challengeResponse.data?.mapNotNull { challenge -> challenge.toUi() } ?: emptyList()
            )
        } else if (challengeResponse?.error != null) {
            Result.failure(response.errorResponse())
        } else {
            // Neither valid data nor an error from the server
            Result.failure(InvalidDataThrowable())
        }
    }

    override suspend fun stopLiveChallenge(goalId: Long): com.peltaza.app.common.data.Result<String> {
        // If the API call throws, a failure is returned before any body is read.
        val body = try {
            api.stopLiveChallenge(goalId)
        } catch (e: Throwable) {
            return Result.failure(e)
        }
        return try {
            // use closes the body after reading, even when reading throws.
            body.use {
                try {
                    val responseBodyString = it.string()
                    // A body that parses as an error response is treated as a failure
                    val errorResponse = try {
                        // A parse error is ignored, so a body that is not JSON is returned as
                        // success text.
                        GsonProvider.gson.fromJson(responseBodyString, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    // Only a parsed response with a non-null error is a failure, so a body without
                    // an error field is returned whole.
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(responseBodyString)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
