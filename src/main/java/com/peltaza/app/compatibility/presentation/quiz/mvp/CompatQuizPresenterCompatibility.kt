/*
 * Fetches a user's compatibility quiz result and turns it into a Result, whether the request
 * succeeds, the response carries an error, or validation fails. On the main dispatcher it then
 * either shows an error toast, or tracks the score, keeps the response on the presenter, starts
 * the database write and refreshes the result card. Both functions rely on the presenter's
 * apiService, analytics, context, mvpView and userRepository.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun CompatQuizPresenter.updateCompatibilityProgress(userId: Long) {
    // Any failure of the request or of the validation ends up in the result
    val result: Result<CompatibilityQuizResultResponse> = try {
        val response: CompatibilityQuizResultResponse = apiService.getCompatibilityQuizResult(userId)

        when {
            // An error field becomes a failure without throwing, while failed validation throws
            // and is caught below, so both reach the same else branch.
            response.error != null -> Result.failure(ErrorResponse(response.error))
            !response.validate() -> throw InvalidDataThrowable()
            else -> Result.success(response)
        }
    } catch (e: Throwable) {
        Result.failure(e)
    }

    // This is null on failure, and it could also be null on a success that holds no value.
    val response: CompatibilityQuizResultResponse? = result.getOrNull()

    withContext(Main) {
        if (result.isSuccess()) {
            val nonNullResponse = response
                ?: let {
                    Toast.makeText(context, R.string.compat_quiz_error_empty_quiz_result, Toast.LENGTH_LONG).show()
                    return@withContext
                }

            val value = nonNullResponse.value
            analytics.trackService.trackEvent(
                "pageview_compatibilityQuizResult",
                mapOf("matching_score" to value).toJson(),
                userId
            ).enqueue(TrackingRequestCallback)

            resultResponse = nonNullResponse
            // The database update runs on its own, the card is updated right away
            launch { updateInDatabase(userId, value) }
            mvpView?.updateResultCardProgress(nonNullResponse)
        } else {
            Toast.makeText(context, R.string.compat_quiz_error_empty_quiz_result, Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * Logs the pair and then suspends until the DAO stores the new score for that user.
 */
private suspend fun CompatQuizPresenter.updateInDatabase(userId: Long, value: Int) {
    Timber.d("updateCompatibility() called with: userId = $userId, value = $value")
    userRepository.dao.updateCompatibility(userId, value)
}
