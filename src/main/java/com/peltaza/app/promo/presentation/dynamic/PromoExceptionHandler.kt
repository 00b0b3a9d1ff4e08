/*
 * A coroutine exception handler for promo work, registered under the standard handler key. When an
 * exception is not caught, it clears the presenter's navigation stack by name and then logs the
 * exception.
 */
package com.peltaza.app.promo.presentation.dynamic

import com.peltaza.app.common.AnalyticsLogger

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class PromoExceptionHandler(private val presenter: DynamicPromoPresenter) :
    CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        presenter.router?.clearStackByName("DynamicPromoPresenter")
        AnalyticsLogger.logException(e)
    }
}
