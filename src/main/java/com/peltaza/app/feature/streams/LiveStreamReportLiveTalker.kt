/*
 * Reports a user on the view model's stream through streamerActions, then logs either the success
 * or the response's original error.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser

internal suspend fun LiveStreamViewModel.reportLiveTalker(user: SimpleUser, reportType: Int) {
    // Without a stream id, nothing is reported or logged.
    val streamId = streamId ?: return

    streamerActions
        .reportLiveTalker(streamId, user.id, reportType)
        .also { response ->
            if (response.isSuccess())
                AnalyticsLogger.log("LiveTalker with id = ${user.id} has been reported")
            else
                AnalyticsLogger.logException(response.errorResponseOrNull()?.originalError)
        }
}
