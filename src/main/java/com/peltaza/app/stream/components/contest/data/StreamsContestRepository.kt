/*
 * Calls the contest API and turns each response into a Result or a nullable model. Requests pass
 * through apiResult, which turns a thrown exception, a filled error field or a model that fails
 * validate into a failure. mapValid then converts a valid model into the value a caller needs,
 * such as leaderboard users or the join success flag. Contest info failures are logged and reduced
 * to a null return.
 */
package com.peltaza.app.stream.components.contest.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.feature.streams.entity.StreamContest
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo

class StreamsContestRepository(
    val api: StreamsContestApi
) {

    suspend fun loadContestInfo(contestId: Long): StreamContest? {
        val result = apiResult {
            api.loadContestInfo(contestId)
        }
        // A failure carrying an error response is logged with its original error before the value,
        // or null, is returned.
        result.errorResponseOrNull()?.let { AnalyticsLogger.logException(it.originalError) }
        return result.getOrNull()
    }

    suspend fun loadLeaderBoard(contestId: Long): Result<List<LeaderBoardInfo.Item>> = apiResult {
        api.loadLeaderBoard(contestId)
    }.mapValid { leaderBoard ->
        leaderBoard.items
            ?.map { contestLeaderBoard ->
                with(contestLeaderBoard) {
                    LeaderBoardInfo.Item.LeaderBoardUser(
                        id = user?.id ?: -1L,
                        name = user?.name.orEmpty(),
                        avatarUrl = user?.avatar?.urlS.orEmpty(),
                        score = countOfWins?.toLong() ?: 0L,
                        isOnline = user?.isOnline == true,
                        genderValue = user?.genderValue ?: 0,
                        followed = user?.followed == true,
                        countOfWins = countOfWins,
                        giftIcon = icon,
                        level = 1,
                        chatButton = false,
                        isOnLiveStream = user?.streamId.let { it != null && it != 0L },
                        streamId = user?.streamId
                    )
                }
            }
            ?: emptyList()
    }

    suspend fun collectContest(contestId: Long) {
        try {
            // use closes the response body once it has been read or reading has thrown.
            api.collectContest(contestId).use { body ->
                try {
                    val string = body.string()
                    // The body may carry a JSON error instead of a plain payload
                    val errorResponse = try {
                        // A body that fails to parse as an ErrorResponse is treated as a plain
                        // payload.
                        GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(string)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun joinContest(contestId: Long): Result<Boolean> = apiResult {
        api.joinContest(contestId)
    }.mapValid { it.success }

    // Wraps a request: server errors and invalid models become failures
    private inline fun <T : BaseModel> apiResult(request: () -> T): Result<T> =
        try {
            val response = request()
            // The error field is checked before validate, so a server error is reported as such
            // rather than as invalid data.
            val error = response.error
            when {
                error != null -> Result.failure(ErrorResponse(error))
                // The throw is caught below and becomes a failure holding InvalidDataThrowable.
                !response.validate() -> throw InvalidDataThrowable()
                else -> Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

    // Maps a valid model; anything else is turned into a failure
    private inline fun <T : BaseModel, R : Any> Result<T>.mapValid(transform: (T) -> R): Result<R> {
        // An earlier failure is passed on, rebuilt from its error response.
        if (isFailure()) return Result.failure(errorResponse())
        val model = getOrNull()
        return when {
            model != null && model.validate() -> Result.success(transform(model))
            // A model that fails validate but has an error field fails with its error response,
            // and any other model fails as invalid data.
            model?.error != null -> Result.failure(errorResponse())
            else -> Result.failure(InvalidDataThrowable())
        }
    }
}
