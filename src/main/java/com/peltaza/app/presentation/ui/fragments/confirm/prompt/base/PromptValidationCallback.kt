/*
 * Carries a prompt step's validation outcome, success or an ErrorResponse, back to that step.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.base

import com.peltaza.app.common.data.error.ErrorResponse

interface PromptValidationCallback {
  fun <T> onSuccess(result: T)
  fun onFailed(response: ErrorResponse)
}
