/*
 * Sends a moderation status for one comment through CommentModerationApiService and reports the
 * outcome as a Result. An error field in the response, a failed validate(), or any exception
 * becomes a failure. Otherwise the response's status flag becomes the success value.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.feature.streams.remote.CommentModerationApiService
import com.peltaza.app.feature.streams.remote.response.CommentModerationResponse

class CommentModerationRepository(
    private val apiService: CommentModerationApiService
) {

    suspend fun setCommentModerationStatus(
        commentId: Long,
        moderationStatus: Int
    ): Result<Boolean> {
        val result: Result<CommentModerationResponse> = try {
            val response = apiService.setCommentModerationStatus(commentId, moderationStatus)
            when {
                response.error != null -> Result.failure(ErrorResponse(response.error))
                // Thrown inside the try, so the catch turns it into a failure.
                !response.validate() -> throw InvalidDataThrowable()
                else -> Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        return if (result.isFailure()) {
            Result.failure(result.errorResponse())
        } else {
            val model = result.getOrNull()
            when {
                model != null && model.validate() -> {
                    val status = model.status

                    // A missing status is read as false rather than as a failure.
                    Result.success(status ?: false)
                }
                model?.error != null -> Result.failure(result.errorResponse())
                else -> Result.failure(InvalidDataThrowable())
            }
        }
    }

}
