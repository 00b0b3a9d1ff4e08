/*
 * Lists the destinations a splash screen's router can open: other activities, update screens, a
 * gender prompt, a policy page and Kasha with its settings.
 */
package com.peltaza.app.presentation.ui.routing

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.policy.PolicyPageFactory
import com.peltaza.app.viper.BaseRouter

interface SplashRouter : BaseRouter {
    fun openKasha(settings: KashaOpenSettings)

    /**
     * The only suspending member, so callers must await it from a coroutine before acting on the
     * returned Boolean.
     */
    suspend fun openGdpr(config: PolicyPageFactory.Config): Boolean

    fun openUpdate(softUpdate: Boolean)

    fun openNativeUpdate()

    fun openLookingForGenderPrompt()

    fun openLoginActivity()

    fun openPrivacyPolicyActivity()

    fun openMainActivity()

    fun openRegflowActivity(gender: Gender?)

    fun openPreonboardingActivity()

    fun openPreregistrationActivity()

}
