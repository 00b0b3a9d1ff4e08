/*
 * Base authentication failure holding a message string resource and an optional cause.
 */
package com.peltaza.app.auth.helper

import androidx.annotation.StringRes

abstract class AuthError(
  @StringRes val errorId: Int,
  val cause: Throwable? = null
)
