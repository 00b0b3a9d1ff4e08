/*
 * Handles uncaught coroutine exceptions for onboarding by logging each one to analytics and
 * showing its message through the view model.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.common.AnalyticsLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SpecialExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val model: OnboardingViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        AnalyticsLogger.logException(exception)
        // An exception with a null message is still logged but shows no text.
        exception.message?.let {
            model.showInfoText(it)
        }
    }
}
