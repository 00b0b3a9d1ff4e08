/*
 * Turns the outcome of a compatibility quiz result request into one CompatQuizFlow step passed to
 * the completion callback. A success with a body becomes QuizResult. A failure is routed by its
 * API error code: 1017 and 1019 open the premium store or a promo, depending on an owner setting.
 * 1024 and 1025 fetch the quiz questions again on the IO context, then return to the Main context
 * to choose a notification, notification card or result card view. Any other failure ends in a
 * plain Error. The presenter supplies the settings, the purchase context and the API service, and
 * scope owns every coroutine launched here.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import com.peltaza.app.compatibility.presentation.quiz.ui.util.CompatQuizFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the function type over Result, so an instance can be handed directly to any code that
 * expects a result callback.
 */
internal class QuizResultHandler(
    private val completion: (CompatQuizFlow) -> Unit,
    private val userId: Long,
    private val scope: CoroutineScope,
    private val presenter: CompatQuizPresenter
) : (Result<CompatibilityQuizResultResponse>) -> Unit {

    override fun invoke(apiResponse: Result<CompatibilityQuizResultResponse>) {
        // Read once before branching and used only on the success path, where a null body still
        // counts as an error.
        val result = apiResponse.getOrNull()
        if (apiResponse.isSuccess()) {
            if (result != null) {
                completion(CompatQuizFlow.QuizResult(result, userId))
            } else {
                // A success without a body is reported as an Error with no message rather than as
                // a quiz result.
                completion(CompatQuizFlow.Error(null))
            }
        } else {
            val errorResponse = apiResponse.errorResponseOrNull()
            // The code is null when the failure carries no ErrorResponse, and such a failure falls
            // through to the else branch.
            val errorCode = errorResponse?.error?.code
            when (errorCode) {
                1017, 1019 -> {
                    // showPurchaseScreen
                    scope.launch(IO) {
                        // The owner setting is read inside the IO coroutine, and completion is
                        // called from that same coroutine without switching to Main.
                        if (presenter.ownerSettings.isDirectFeatureFlowTo()) {
                            completion(
                                    CompatQuizFlow.ShowPremiumStore(
                                            pageView = "compatibilityQuizQuestions",
                                            purchaseContext = presenter.compatibilityChecksService.purchaseContext,
                                            userId = userId
                                    )
                            )
                        } else {
                            // The promo offer and the error text come from the original failed
                            // result response, so either may be null.
                            completion(
                                    CompatQuizFlow.ShowPromo(
                                        purchaseContext = presenter.compatibilityChecksService.purchaseContext,
                                        promoOffer = errorResponse?.error?.promo,
                                        userId = userId,
                                        apiErrorText = errorResponse?.error?.message
                                    )
                            )
                        }
                    }
                }
                1024 -> {
                    // reload the questions and show them with a notification, or a notification card once all are answered
                    scope.launch(IO) {
                        // A body with an error field becomes a failure wrapping that error.
                        // Otherwise the quiz must pass validate(), or InvalidDataThrowable is
                        // thrown and then caught below.
                        val questionsApiResponse: Result<CompatQuizQuestionsResponse> = try {
                            presenter.apiService.getCompatibilityQuiz()
                                    .let { quiz ->
                                        quiz.error?.let { _ ->
                                            Result.failure(ErrorResponse(quiz.error))
                                        } ?: run {
                                            if (quiz.validate()) Result.success(quiz) else throw InvalidDataThrowable()
                                        }
                                    }
                        } catch (error: Throwable) {
                            // Any throwable, including the invalid-data case, becomes a failure,
                            // so the Main block below always runs and always calls completion.
                            Result.failure(error)
                        }
                        // The branch decision and the completion call run on the Main context.
                        withContext(Main) {
                            if (questionsApiResponse.isSuccess()) {
                                val apiQuizResponse = questionsApiResponse.getOrNull()
                                if (apiQuizResponse != null) {
                                    // If requireCurrent is 2 and requireTotal is 5, answers are
                                    // still outstanding and the quiz is shown with a notification.
                                    // At 5 of 5, or whenever current is at least total, the
                                    // notification card is shown instead.
                                    if (apiQuizResponse.requireCurrent < apiQuizResponse.requireTotal) {
                                        // The apiErrorText comes from the original 1024 failure,
                                        // not from the refetch, which succeeded.
                                        completion(
                                                CompatQuizFlow.QuizWithNotification(
                                                        quiz = apiQuizResponse,
                                                        userId = userId,
                                                        apiErrorText = errorResponse?.error?.message
                                                )
                                        )
                                    } else {
                                        completion(
                                                CompatQuizFlow.NotificationCard(
                                                        quiz = apiQuizResponse,
                                                        userId = userId,
                                                        apiErrorText = errorResponse?.error?.message
                                                )
                                        )
                                    }
                                } else {
                                    completion(CompatQuizFlow.Error(null))
                                }
                            } else {
                                val errorQuestionsResponse = questionsApiResponse.errorResponseOrNull()
                                // The message shown here comes from the refetch's own failure, and
                                // the original 1024 error text is dropped.
                                completion(CompatQuizFlow.Error(errorQuestionsResponse?.error?.message))
                            }
                        }
                    }
                }
                1025 -> {
                    // reload the questions and show them with the result card
                    scope.launch(IO) {
                        // This fetch and its error handling are the same as in the 1024 branch.
                        val questionsApiResponse: Result<CompatQuizQuestionsResponse> = try {
                            presenter.apiService.getCompatibilityQuiz()
                                    .let { quiz ->
                                        quiz.error?.let { _ ->
                                            Result.failure(ErrorResponse(quiz.error))
                                        } ?: run {
                                            if (quiz.validate()) Result.success(quiz) else throw InvalidDataThrowable()
                                        }
                                    }
                        } catch (error: Throwable) {
                            Result.failure(error)
                        }
                        withContext(Main) {
                            if (questionsApiResponse.isSuccess()) {
                                val apiQuizResponse = questionsApiResponse.getOrNull()
                                if (apiQuizResponse != null) {
                                    // Unlike the 1024 branch, answer progress is not checked, so
                                    // any valid quiz is shown with the result card.
                                    completion(
                                            CompatQuizFlow.QuizWithResultCard(
                                                    quiz = apiQuizResponse,
                                                    userId = userId,
                                                    apiErrorText = errorResponse?.error?.message
                                            )
                                    )
                                } else {
                                    completion(CompatQuizFlow.Error(null))
                                }
                            } else {
                                val errorQuestionsResponse = questionsApiResponse.errorResponseOrNull()
                                completion(CompatQuizFlow.Error(errorQuestionsResponse?.error?.message))
                            }
                        }
                    }
                }
                else -> {
                    // Covers unknown codes and failures with no error code, which give an Error
                    // with no message.
                    completion(CompatQuizFlow.Error(null))
                }
            }
        }
    }
}
