/*
 * Builds a new PrivacyPolicyRepository per lookup from the PrivacyPolicyApi, which the network
 * module registers as a factory.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.privacyPolicy.PrivacyPolicyApi
import com.peltaza.app.privacyPolicy.PrivacyPolicyRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val PrivacyPolicyRepositoryDefinition: Scope.(ParametersHolder) -> PrivacyPolicyRepository = {
    PrivacyPolicyRepository(get<PrivacyPolicyApi>())
}
