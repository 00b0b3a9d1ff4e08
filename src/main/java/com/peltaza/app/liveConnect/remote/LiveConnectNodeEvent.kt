/*
 * Sealed, so a when over these events can be exhaustive; only Start and ConnectMismatch carry
 * data, and the other two are singletons.
 */
package com.peltaza.app.liveconnect.remote

import com.peltaza.app.common.data.model.SimpleUser

sealed class LiveConnectNodeEvent {

    class Start(val gameId: Int, val opponent: SimpleUser, val channelId: String, val questions: List<LiveConnectQuestion>) : LiveConnectNodeEvent()

    object GoToChat : LiveConnectNodeEvent() {}

    class ConnectMismatch(val reason: String) : LiveConnectNodeEvent() {}

    object Skip : LiveConnectNodeEvent() {}
}
