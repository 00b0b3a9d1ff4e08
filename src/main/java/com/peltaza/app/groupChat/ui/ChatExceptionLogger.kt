/*
 * Logs any throwable to AnalyticsLogger and emits nothing; its signature fits the handler that
 * Flow.catch accepts.
 */
package com.peltaza.app.groupchat.ui

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.groupchat.remote.GroupChatNodeEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ChatExceptionLogger :
    suspend (FlowCollector<GroupChatNodeEvent>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<GroupChatNodeEvent>, e: Throwable) {
        AnalyticsLogger.logException(e)
    }
}
