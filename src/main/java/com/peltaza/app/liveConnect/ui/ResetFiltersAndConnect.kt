/*
 * Resets the repository filters; on success it reconnects and shows the filters, on failure it
 * logs and returns to the connect screen.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.AnalyticsLogger

internal suspend fun LiveConnectViewModel.resetFiltersAndConnect() {
    runCatching { repository.resetFilters() }
        .onSuccess {
            connect(false)
            onFilters()
        }.onFailure {
            AnalyticsLogger.logException(it)
            onConnectScreen()
        }
}
