/*
 * Passes the fetched icebreakers and their header straight to the presenter's showIceBreakers,
 * adding no logic of its own.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.feature.icebreakers.remote.IceBreaker

internal fun ThreadPresenter.presentIceBreakers(iceBreakers: ArrayList<IceBreaker>, iceBreakerHeader: BaseThread) {
  showIceBreakers(iceBreakers, iceBreakerHeader)
}
