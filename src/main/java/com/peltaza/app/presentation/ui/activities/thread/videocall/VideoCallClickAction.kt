/*
 * Click handler that tells the holder's listener, if one is set, that the video call icon was
 * tapped.
 */
package com.peltaza.app.presentation.ui.activities.thread.videocall

import android.view.View

class VideoCallClickAction(
    private val holder: VideoCallInfoHolder
) : (View) -> Unit {

    override fun invoke(it: View) {
        holder.listener?.onVideoCallIconClick()
    }
}
