/*
 * Actions on one participant's media: audio mute, camera switch, and video pause and resume.
 */
package com.peltaza.app.provider.video

interface VideoControll {
    fun mute()
    fun unMute()
    fun switchCamera()
    fun pauseVideo()
    fun resumeVideo()
}
