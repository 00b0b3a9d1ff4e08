/*
 * Disables chat input through the delegate; any exception is caught and passed to AnalyticsLogger
 * instead of propagating.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.utils.ChatInputDelegate

class DisableInputAction(private val inputHelper: ChatInputDelegate) {

    fun run() {
        runCatching { inputHelper.disableInput() }
            .onFailure(AnalyticsLogger::logException)
    }
}
