/*
 * Declares one suspending call that sends a subject and body for a thread and reports a Boolean
 * Result.
 */
package com.peltaza.app.fastanswer.repository

import com.peltaza.app.common.data.Result

interface FastAnswerBridge {

    suspend fun sendThread(
        threadId: Long,
        subject: String,
        body: String
    ): Result<Boolean>

}
