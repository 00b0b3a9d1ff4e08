/*
 * Wraps the text in an outgoing type 1 thread with status sending and passes it to sortNewThread.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Thread

internal suspend fun ThreadPresenter.sendTextMessage(message: String) {
    setStatusToSending(Thread.Builder().setMessage(message))
        .setType(1)
        .setOut()
        .build()
        .let { sortNewThread(it, false) }
}
