/*
 * Snapchat login failures: logout and API errors show the generic message, a failed grant shows
 * the try-again text.
 */
package com.peltaza.app.auth.helper

import androidx.annotation.StringRes
import com.peltaza.app.R

sealed class SnapError(
  @StringRes errorId: Int
) : AuthError(errorId) {
  class SnapLogoutError : SnapError(R.string.common_ooops)
  class SnapFailedError : SnapError(R.string.puzzle_funnel_try_again_text_content)
  class SnapApiError(retryable: Boolean, errorCode: Int) : SnapError(R.string.common_ooops)
}
