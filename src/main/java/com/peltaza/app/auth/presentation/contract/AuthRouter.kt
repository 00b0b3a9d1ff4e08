/*
 * Navigation targets for the auth screen; the registration flow opens as sign-up or sign-in
 * depending on its flag.
 */
package com.peltaza.app.auth.presentation.contract

import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.viper.BaseRouter

interface AuthRouter : BaseRouter {
    fun openMainActivity()
    fun openPrivacyPolicyActivity()
    fun openRegflowActivity(isSignUp: Boolean)
    fun openKasha(settings: KashaOpenSettings)
}
