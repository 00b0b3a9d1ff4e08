/*
 * Line login failures: cancellation uses the generic message, other errors the login-error message
 * with detail text.
 */
package com.peltaza.app.auth.helper

import androidx.annotation.StringRes
import com.peltaza.app.R

sealed class LineError(
  @StringRes errorId: Int
) : AuthError(errorId) {
  object LineAuthCanceled : LineError(R.string.common_ooops)
  class LineAuthError(val msg: String) : LineError(R.string.login_error)
}
