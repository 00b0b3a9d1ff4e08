/*
 * Handles an unmatch. It posts events that remove the user's dialog and centre card, both keyed by
 * the same user id, and then closes the thread screen if a view is attached.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.events.CenterEvents
import com.peltaza.app.data.events.DialogsEvents
import com.peltaza.app.presentation.AppDelegate

suspend fun ThreadPresenter.unmatchThreadUser(unmatchUserId: Long) {
  AppDelegate.bus.post(DialogsEvents.RemoveDialog(unmatchUserId))
  AppDelegate.bus.post(CenterEvents.RemoveCenterCardEvent(unmatchUserId))
  mvpView?.closeThreads()
}
