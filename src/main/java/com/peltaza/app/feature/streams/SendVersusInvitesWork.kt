/*
 * Tracks the click, shows the waiting-for-response screen on the main thread, then sends versus
 * invites, so the waiting state appears before sending starts.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

class SendVersusInvitesWork(private val model: LiveStreamViewModel) {
	suspend fun run() {
		model.trackingHelper.trackClick("stream_versus_invite_send", null)
		withContext(Main) {
			model.navigationLiveData.value = Navigation.VersusInviteState.VersusInviteWaitResponse
		}
		
		val versusActions = model.versusActions
		versusActions.sendVersusInvites()
	}
}
