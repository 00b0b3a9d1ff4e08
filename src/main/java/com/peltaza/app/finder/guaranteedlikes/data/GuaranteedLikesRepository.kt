/*
 * Loads the guaranteed-like payload from ScreenApi and maps it into a GuaranteedLikesEntity
 * wrapped in Result. A response that carries an error, fails validation or throws becomes a
 * failure. A valid response is copied field by field from its event and that event's user.
 */
package com.peltaza.app.finder.guaranteedlikes.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.dynamic.screens.remote.ScreenApi
import com.peltaza.app.finder.guaranteedlikes.entity.GuaranteedLikeUserEntity
import com.peltaza.app.finder.guaranteedlikes.entity.GuaranteedLikesEntity
import com.peltaza.app.finder.guaranteedlikes.remote.GuaranteedLikesResponse

class GuaranteedLikesRepository(
    private val screenApiService: ScreenApi,
) {

    suspend fun loadGuaranteedLike(): Result<GuaranteedLikesEntity> {
        // Inside runCatching, an error field returns a failure holding ErrorResponse and invalid
        // data throws InvalidDataThrowable. getOrElse turns any thrown exception into a failure.
        val response = runCatching {
            val response = screenApiService.getGuaranteedLike()
            if (response.error != null) {
                return@runCatching Result.failure<GuaranteedLikesResponse>(ErrorResponse(response.error))
            }
            if (!response.validate()) throw InvalidDataThrowable()
            Result.success(response)
        }.getOrElse { Result.failure(it) }

        // A success is validated again before mapping. A missing user id becomes 0, and the user
        // object is built even when the event is null.
        return when {
            response.isFailure() -> Result.failure(response.errorResponse())
            else -> (response.getOrNull()?.takeIf { it.validate() })?.let { entity ->
                Result.success(
                    GuaranteedLikesEntity(
                        eventId = entity.event?.id,
                        title = entity.title,
                        description = entity.description,
                        isBlured = entity.event?.isBlur,
                        user = GuaranteedLikeUserEntity(
                            id = entity.event?.user?.id ?: 0,
                            name = entity.event?.user?.name,
                            avatar = entity.event?.user?.avatar,
                            gender = entity.event?.user?.gender
                        )
                    )
                )
            } ?: when (response.getOrNull()?.error) {
                // This branch is reached when the payload is null or fails validation and the
                // response carries no error.
                null -> Result.failure(InvalidDataThrowable())
                else -> Result.failure(response.errorResponse())
            }
        }
    }
}
