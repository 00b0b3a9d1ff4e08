/*
 * Carries a support rating prompt with yes and no replies and optional rating choices.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep

@Keep
class SupportRateMessage(
  val text: String?,
  val yesMessage: String?,
  val noMessage: String?,
  val showRate: Int,
  val dialogId: Long?,
  val rateMessages: ArrayList<RateMessage>?
) : Attach() {
  /**
   * Starts true for every new instance.
   */
  var isNotAnswered = true

  @Keep class RateMessage(val value: Int, val text: String?)
}
