/*
 * Lists the states of a live talk session: whether the queue is empty, waiting for connection or
 * acceptance, queue position changes, connected, extended, disconnected and declined.
 */
package com.peltaza.app.feature.streams.livetalk

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.remote.response.LiveTalkQueueResponse

sealed class LiveTalkState {
    object Empty : LiveTalkState()
    object NotEmpty : LiveTalkState()
    /**
     * liveTalker has no val, so unlike WaitForAccept it is not exposed as a property.
     */
    class WaitForConnect(liveTalker: SimpleUser) : LiveTalkState()
    class WaitForAccept(val liveTalker: SimpleUser) : LiveTalkState()
    class OrderChanged(plasePosition: Int, status: LiveTalkQueueResponse.LiveTalkStatus) : LiveTalkState()
    object YouNext : LiveTalkState()
    object Connected : LiveTalkState()
    class Disconnect(val lineIsEmpty: Boolean) : LiveTalkState()
    object Extend : LiveTalkState()
    object Declined : LiveTalkState()
}
