/*
 * Builds an outgoing gif message with status sending, type 2 and the text "Gif", then passes it to
 * sortNewThread.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Gif
import com.peltaza.app.data.model.pojo.thread.Thread

internal suspend fun ThreadPresenter.sendGifMessage(gifSend: Gif) {
    val gif = setStatusToSending(Thread.Builder())
        .setAttach(gifSend)
        .setMessage("Gif")
        .setType(2)
        .setOut()
        .build()
    sortNewThread(gif, false)
}
