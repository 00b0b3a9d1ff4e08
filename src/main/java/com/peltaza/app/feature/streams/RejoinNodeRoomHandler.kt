/*
 * Asks the view model to rejoin the node room on every invocation.
 */
package com.peltaza.app.feature.streams

class RejoinNodeRoomHandler(
    private val model: LiveStreamViewModel,
) {

    suspend operator fun invoke(value: Boolean) {
        model.rejoinToNodeRoom()
    }
}
