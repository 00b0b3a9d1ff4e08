/*
 * Holds the auth service and preferences helper used by the GDPR-check extension functions.
 */
package com.peltaza.app.auth.login.domain

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.AuthService

class GdprCheckInteractor(
    val authService: AuthService,
    val preferencesHelper: PreferencesHelper
)
