/*
 * Authentication failure with a message resource and a required, possibly null, cause.
 */
package com.peltaza.app.auth.helper

import androidx.annotation.StringRes

class GDPRException(
  @StringRes errorId: Int,
  cause: Throwable?
) : AuthError(errorId, cause)
