/*
 * Declares the call events a listener receives: speaking users, local and remote video views with
 * their controls, per-user leave, pause and connecting, and connectivity changes.
 */
package com.peltaza.app.provider.video

import android.view.View

interface VideoCallCallback {
    fun onUsersSpeak(users: List<Long>)
    fun onLocalVideoAvailable(videoControl: VideoControll, view: View, userId: Long)
    fun onRemoteVideoAvailable(videoControl: VideoControll, view: View, userId: Long)
    fun onUserLeave(userId: Long)
    fun onUserPause(userId: Long)
    fun onUserConnecting(userId: Long)
    fun onNetworkStateChanged(connected: Boolean)
}
