/*
 * Posts a visitors update event on the app bus, then sets the chat request result to like when a
 * view is attached.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.events.ContractEvents
import com.peltaza.app.presentation.AppDelegate

internal fun ThreadPresenter.sendThreadVisitorsUpdate() {
    AppDelegate.bus.post(ContractEvents.UpdateVisitorsEvents())
    mvpView?.setResultForChatRequestAsLike()
}
