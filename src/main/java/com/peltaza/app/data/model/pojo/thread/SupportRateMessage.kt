/*
 * Support rating prompt attachment with yes and no replies, a showRate value, a dialog ID and a
 * list of rating choices; Thread parses it for type 19.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep

@Keep
class SupportRateMessage(val text: String?,
                         val yesMessage: String?,
                         val noMessage: String?,
                         val showRate: Int,
                         val dialogId: Long?,
                         val rateMessages: ArrayList<RateMessage>?) : Attach() {
  var isNotAnswered: Boolean = true

  class RateMessage(val value: Int, val text: String?)
}
