/*
 * Events for a stream's ad flow: video shown, earn view hidden or shown.
 */
package com.peltaza.app.feature.streams.advertisement

sealed class StreamAdEvent {
    object VideoWasShown : StreamAdEvent()
    object HideEarnView : StreamAdEvent()
    object ShowEarnView : StreamAdEvent()
}
