/*
 * Builds a BoostAnalytics for Koin, giving it the TrackService resolved from the same scope; as a
 * factory binding, every request yields a new instance.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.domain.BoostAnalytics
import com.peltaza.app.common.tracking.TrackService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BoostAnalyticsFactory :
    Function2<Scope, ParametersHolder, BoostAnalytics> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder,
    ): BoostAnalytics {
        return BoostAnalytics(
            trackService = scope.get<TrackService>()
        )
    }
}
