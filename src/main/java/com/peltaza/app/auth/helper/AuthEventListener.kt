/*
 * Callback contract through which login helpers report start, failure and success.
 */
package com.peltaza.app.auth.helper

import com.peltaza.app.auth.data.AuthCredentials

interface AuthEventListener {
  fun onAuthStarted()
  fun onAuthFailed(error: AuthError)
  fun onAuthSuccess(credentials: AuthCredentials)
}
