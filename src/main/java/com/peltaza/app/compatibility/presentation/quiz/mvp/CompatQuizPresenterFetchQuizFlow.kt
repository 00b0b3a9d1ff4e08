/*
 * Works out which quiz flow the compatibility quiz should follow and passes it to completion. With
 * a userId, the check goes through compatibilityChecksService: its result is handed to
 * QuizResultHandler, and a promo outcome becomes ShowPremiumStore or ShowPromo. Without a userId,
 * the quiz is fetched straight from apiService and mapped to QuizSimple or Error.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.compatibility.presentation.quiz.ui.util.CompatQuizFlow
import com.peltaza.app.data.util.featureConsumeService.impl.CompatibilityChecksService
import kotlinx.coroutines.CoroutineScope

internal suspend fun CompatQuizPresenter.fetchQuizFlow(scope: CoroutineScope, userId: Long?, completion: (CompatQuizFlow) -> Unit) {
    if (userId != null) {
        val action = CompatibilityChecksService.CompatibilityCheckAction(userId)
        compatibilityChecksService.consumeFeatureOrShowPromo(
            action,
            onResult = QuizResultHandler(completion, userId, scope, this),
            onPromo = { promoCode, promoOffer, needShowStore ->
                if (needShowStore) {
                    completion(CompatQuizFlow.ShowPremiumStore("compatibilityQuizQuestions", promoCode, userId))
                } else {
                    // The promo offer is unwrapped and cast, so an absent offer reaches ShowPromo
                    // as null.
                    val offer = promoOffer.getOrNull() as PromoOffer?
                    completion(CompatQuizFlow.ShowPromo(promoCode, offer, userId, null))
                }
            }
        )
    } else {
        // runCatching also catches the InvalidDataThrowable thrown when validation fails, and
        // getOrElse turns any thrown exception into a failed Result, so every outcome reaches the
        // success check below.
        val response = kotlin.runCatching {
            apiService.getCompatibilityQuiz().run {
                // The property is copied to a local so the when branch can smart-cast it to
                // non-null.
                val error = error
                when {
                    error != null -> Result.failure(ErrorResponse(error))
                    !validate() -> throw InvalidDataThrowable()
                    else -> Result.success(this)
                }
            }
        }.getOrElse { Result.failure(it) }

        if (response.isSuccess()) {
            response.getOrNull()?.let {
                completion(CompatQuizFlow.QuizSimple(it))
            } ?: completion(CompatQuizFlow.Error(null))
        } else {
            // The message is null when any link of this chain is null, and the view then gets an
            // Error with no text.
            completion(CompatQuizFlow.Error(response.errorResponseOrNull()?.error?.message))
        }
    }
}
