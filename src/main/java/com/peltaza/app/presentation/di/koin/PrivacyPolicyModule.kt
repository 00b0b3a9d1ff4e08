/*
 * Registers the privacy policy repository and view model as Koin factories, so each lookup builds
 * a new instance.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.privacyPolicy.PrivacyPolicyRepository
import com.peltaza.app.privacyPolicy.PrivacyPolicyViewModel
import org.koin.dsl.module

val privacyPolicyModule = module {
    factory<PrivacyPolicyRepository>(definition = PrivacyPolicyRepositoryDefinition)
    factory<PrivacyPolicyViewModel>(definition = PrivacyPolicyViewModelDefinition)
}
