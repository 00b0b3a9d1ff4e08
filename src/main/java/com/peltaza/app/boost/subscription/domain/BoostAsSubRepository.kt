package com.peltaza.app.boost.subscription.domain

import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.data.Result

/**
 * Failures come back as Result rather than thrown. getBoostState gives neither a screen nor an error (notFound) when
 * there is no screen to show.
 */
interface BoostAsSubRepository {

    suspend fun getBoostState(): Result<SubBoostScreen>

    suspend fun activate(): Result<Boolean>

    suspend fun getResults(type: CenterEventsType): Result<List<CenterEventItem>>
}
