/*
 * Wraps the resolved TrackService in a new PolicyPageAnalytics on every lookup of
 * singleItemModule's factory definition.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.policy.PolicyPageAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PolicyPageAnalyticsFactory : (Scope, ParametersHolder) -> PolicyPageAnalytics {
    override fun invoke(scope: Scope, params: ParametersHolder): PolicyPageAnalytics {
        return PolicyPageAnalytics(scope.get<TrackService>())
    }
}
