/*
 * Fetches one round's result for the current stream from the API, logs any exception, and returns
 * null instead of throwing.
 */
package com.peltaza.app.feature.streams.versus

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.versus.data.RoundInfoResponse

suspend fun loadRoundInfo(interactor: VersusInteractor, round: Int): RoundInfoResponse? {
    return runCatching {
        interactor.api.getRoundInfo(round, interactor.dataHolder.currentStreamId)
    }.onFailure {
        AnalyticsLogger.logException(it)
    }.getOrNull()
}
