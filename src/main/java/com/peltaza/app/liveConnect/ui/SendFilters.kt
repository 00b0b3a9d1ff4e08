/*
 * Pushes the selected filter values to the repository; failures are logged and otherwise
 * swallowed.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.AnalyticsLogger

internal suspend fun LiveConnectViewModel.sendFilters(selectedFilters: List<Int>) {
    runCatching {
        repository.updateLiveConnectFilters(selectedFilters)
    }.onFailure {
        AnalyticsLogger.logException(it)
    }
}
