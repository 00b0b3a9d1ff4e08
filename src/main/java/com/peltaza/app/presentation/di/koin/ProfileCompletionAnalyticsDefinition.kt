/*
 * Wraps the TrackService resolved from Koin in a new ProfileCompletionChecklistAnalytics, ignoring
 * any parameters passed to the lookup.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionChecklistAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileCompletionAnalyticsDefinition: Scope.(ParametersHolder) -> ProfileCompletionChecklistAnalytics = {
    ProfileCompletionChecklistAnalytics(get<TrackService>())
}
