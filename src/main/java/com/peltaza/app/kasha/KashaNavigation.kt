/*
 * Sealed set of navigation events for the Kasha screen: three argument-free destinations, a
 * congratulations step with optional key and billing result, and an error display.
 */
package com.peltaza.app.kasha

import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.data.error.ErrorResponse

sealed class KashaNavigation {
    object OpenMain : KashaNavigation()
    object CloseKasha : KashaNavigation()
    object OpenTerms : KashaNavigation()

    class OpenCongratulations(
        val routToMain: Boolean,
        val key: String?,
        val response: BillingResult?
    ) : KashaNavigation()

    class ShowError(val error: ErrorResponse) : KashaNavigation()
}
