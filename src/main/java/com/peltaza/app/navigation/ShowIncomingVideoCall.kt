/*
 * Posts an incoming video call event for the given receiver to the navigation live data.
 */
package com.peltaza.app.navigation

import com.peltaza.app.videocall.entity.Receiver

fun showIncomingVideoCall(receiver: Receiver) {
    navigationLiveData.value = MainNavigationEvents.VideoCall.Incoming(receiver)
}
