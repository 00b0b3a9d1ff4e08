/*
 * Builds RateMessageThread values from a support rating prompt: map picks the yes or no reply and
 * keeps showRate only on yes, while mapToFinal keeps just a chosen rating's text.
 */
package com.peltaza.app.data.model.pojo.thread

object SupportRateObjectMapper {
  fun map(yes: Boolean, mapFrom: SupportRateMessage): RateMessageThread {
    return RateMessageThread(
      if (yes) mapFrom.yesMessage else mapFrom.noMessage,
      if (yes) mapFrom.showRate else 0,
      mapFrom.dialogId,
      mapFrom.rateMessages)
  }

  fun mapToFinal(mapFrom: SupportRateMessage.RateMessage): RateMessageThread {
    return RateMessageThread(mapFrom.text, 0, null, null)
  }
}
