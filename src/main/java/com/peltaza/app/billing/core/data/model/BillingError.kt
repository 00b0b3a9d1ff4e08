/*
 * Pairs a numeric billing code with an ErrorResponse and, when given, a provider's own error code.
 */
package com.peltaza.app.billing.core.data.model

import com.peltaza.app.common.data.error.ErrorResponse

class BillingError (
        val code: Int,
        val error: ErrorResponse,
        val providerSpecificErrorCode: Int? = null
) {
    override fun toString(): String {
        return "BillingError(code=$code, error=$error, providerSpecificErrorCode=$providerSpecificErrorCode)"
    }
}
