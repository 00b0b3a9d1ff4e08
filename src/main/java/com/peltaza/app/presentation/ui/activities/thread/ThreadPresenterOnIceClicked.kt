/*
 * Sends an ice-breaker as an outgoing message. The question becomes both the message text and an
 * IceBreakerAttach carrying the ice-breaker's id. The message is stamped with the current time and
 * a sending status, then handed to sortNewThread.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.IceBreakerAttach
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.feature.icebreakers.remote.IceBreaker

suspend fun ThreadPresenter.onIceClicked(ice: IceBreaker) {
  val attach = IceBreakerAttach()
  attach.id = ice.id
  attach.question = ice.question
  // A null question makes the !! throw before anything is built or sent.
  val builder = Thread.Builder()
      .setMessage(ice.question!!)
      .setType(7)
      .setOut()
  val message = setStatusToSending(builder)
      .setTs(System.currentTimeMillis())
      .setAttach(attach)
      .build()
  sortNewThread(message, false)
}
