package com.peltaza.app.feature.streams.versus

import com.peltaza.app.common.AnalyticsLogger

/**
 * Sends the disqualification for the current stream to the server.
 *
 * Failures are logged; on success the versus winner is cached with the
 * returned diamonds and the versus result system message is posted.
 */
internal suspend fun disqualifyFromVersus(
    interactor: VersusInteractor,
): Result<Int> = runCatching {
    val response = interactor.api.disqualificationFromVersus(
        interactor.dataHolder.currentStreamId
    )

    // A null resultResponse or diamonds throws here, so it is logged and returned as a failure and
    // no winner is cached.
    response.resultResponse?.diamonds!!
}.onFailure {
    AnalyticsLogger.logException(it)
}.onSuccess { diamonds ->
    // Cache winner only after the server-side disqualification succeeds.
    interactor.cacheVersusWinner(
        interactor.leftStreamerId(),
        true,
        diamonds,
    )
    interactor.notifyVersusResultSystemMessage(interactor.versusWinner)
}
