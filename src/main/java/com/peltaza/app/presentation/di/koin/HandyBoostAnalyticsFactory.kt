/*
 * Builds a HandyBoostAnalytics around the TrackService resolved from the scope, in the same way as
 * BoostAnalyticsFactory, with a new instance for every request.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.subscription.domain.HandyBoostAnalytics
import com.peltaza.app.common.tracking.TrackService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HandyBoostAnalyticsFactory : Function2<Scope, ParametersHolder, HandyBoostAnalytics> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HandyBoostAnalytics {
        return HandyBoostAnalytics(scope.get<TrackService>())
    }
}
