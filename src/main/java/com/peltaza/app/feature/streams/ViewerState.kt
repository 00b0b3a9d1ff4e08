/*
 * Two viewer states: Mute carries a flag, MuteStream carries nothing.
 */
package com.peltaza.app.feature.streams

sealed class ViewerState {
    class Mute(val muted: Boolean) : ViewerState()
    class MuteStream : ViewerState()
}
