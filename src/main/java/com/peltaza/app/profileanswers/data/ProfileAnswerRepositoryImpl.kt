/*
 * Wraps ProfileAnswerApi calls into Result values, turning error fields, failed validation and
 * thrown exceptions into failures. getPrompts validates the response, then maps it to entities
 * through toProfileAnswer. submitPromptAnswer returns the validated response itself. deleteAnswer
 * only logs failures to AnalyticsLogger.
 */
package com.peltaza.app.profileanswers.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.profileanswers.entity.toProfileAnswer
import com.peltaza.app.profileanswers.remote.ProfileAnswerApi
import com.peltaza.app.profileanswers.remote.reponse.SubmitPrifileAnswerResponse
import com.peltaza.app.profileanswers.remote.reponse.UserAnswerResponse

class ProfileAnswerRepositoryImpl(
    private val api: ProfileAnswerApi
) : ProfileAnswerRepository{
    override suspend fun getPrompts(): Result<List<ProfileAnswerItemEntity>> {
        // First stage: any thrown exception, including InvalidDataThrowable from validation, is
        // caught here and becomes a failure.
        val result: Result<UserAnswerResponse> = try {
            val response = api.getProfileAnswers()
            if (response.error != null) {
                Result.failure(ErrorResponse(response.error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (t: Throwable) {
            Result.failure(t)
        }
        return if (result.isFailure()) {
            // Wraps the stored failure again through errorResponse() so the caller gets a Result
            // typed for the list.
            Result.failure(result.errorResponse())
        } else {
            val model = result.getOrNull()
            // Validates again before mapping; a null or invalid model falls to the error branch or
            // the InvalidDataThrowable branch below.
            if (model != null && model.validate()) {
                Result.success(model.toProfileAnswer().answers)
            } else if (model?.error != null) {
                Result.failure(result.errorResponse())
            } else {
                Result.failure(InvalidDataThrowable())
            }
        }
    }

    override suspend fun deleteAnswer(id: Long) {
        try {
            api.deleteProfileAnswer(id)
        } catch (t:Throwable){
            // Failures are logged and swallowed, so callers cannot tell whether the delete
            // succeeded.
            AnalyticsLogger.logException(t)
        }
    }

    override suspend fun submitPromptAnswer(entity: ProfileAnswerItemEntity, answer: String): Result<SubmitPrifileAnswerResponse> {
        // An error field, failed validation or a thrown exception all become a failure here.
        return try {
            val response = api.submitProfileAnswer(entity.id, answer)
            if (response.error != null) {
                Result.failure<SubmitPrifileAnswerResponse>(ErrorResponse(response.error))
            } else {
                // Validation is checked only when no error field is set, so a server error takes
                // precedence over invalid data.
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (t: Throwable) {
            Result.failure<SubmitPrifileAnswerResponse>(t)
        }
    }



}
