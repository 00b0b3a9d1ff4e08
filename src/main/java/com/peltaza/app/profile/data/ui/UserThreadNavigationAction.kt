/*
 * Builds a callback that opens the chat thread with this user through the router, passing the
 * event's chat request values and page view.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.profile.data.ProfileNavigationEvent

internal fun UserThreadNavigationAction(fragment: ProfileFragment, simpleUser: SimpleUser, event: ProfileNavigationEvent.Thread): () -> Unit = {
    fragment.router.onUserThread(simpleUser, event.chatRequest, event.chatRequestAsLike, event.pageView)
}
