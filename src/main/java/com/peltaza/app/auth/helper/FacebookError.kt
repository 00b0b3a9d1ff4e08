/*
 * Facebook login failures: a user cancel or general SDK error shows the generic message, while a
 * missing result shows the login error.
 */
package com.peltaza.app.auth.helper

import androidx.annotation.StringRes
import com.peltaza.app.R

sealed class FacebookError(
  @StringRes errorId: Int
) : AuthError(errorId) {
  class FbUserCancelError : FacebookError(R.string.common_ooops)
  class FbGeneralError(val msg: String) : FacebookError(R.string.common_ooops)
  class FbAuthError : FacebookError(R.string.login_error)
}
