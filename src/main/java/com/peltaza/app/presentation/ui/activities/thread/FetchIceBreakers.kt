/*
 * Requests paid-feature data for the current user and, when it carries icebreakers, shows them on
 * the Main dispatcher under the given header.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.payments.features.PaidFeatureResponse
import com.peltaza.app.data.model.pojo.thread.BaseThread
import kotlinx.coroutines.withContext

internal suspend fun ThreadPresenter.fetchIceBreakers(iceBreakerHeader: BaseThread) {
  // A non-positive user id skips the request entirely.
  if (userId <= 0) return

  val response = threadRepository.chatRequest(userId).getOrNull() as PaidFeatureResponse?

  val icebreakers = response?.iceBreakers

  if (!icebreakers.isNullOrEmpty()) {
    withContext(Main) { presentIceBreakers(icebreakers, iceBreakerHeader) }
  }
}
