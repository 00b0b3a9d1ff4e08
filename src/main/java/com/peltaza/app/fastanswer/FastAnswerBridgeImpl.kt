/*
 * Adapts ThreadRepository.sendThread to FastAnswerBridge by folding its result into
 * Result<Boolean>.
 */
package com.peltaza.app.fastanswer

import com.peltaza.app.common.data.Result
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.fastanswer.repository.FastAnswerBridge
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository

class FastAnswerBridgeImpl(
    preferencesHelper: PreferencesHelper,
    private val threadRepository: ThreadRepository
) : FastAnswerBridge {
    override suspend fun sendThread(
        userId: Long,
        message: String,
        ctx: String
    ): Result<Boolean> {
        val threadSendResult = threadRepository.sendThread(userId, message, ctx)
        // Any success becomes Result.success(true), and the repository's payload is dropped. A
        // failure passes on the repository's error response.
        return if (threadSendResult.isSuccess()) {
            Result.success(true)
        } else Result.failure(threadSendResult.errorResponseOrNull())
    }
}
