/*
 * Plays a 200 ms ease-in animation that scales the clicked view to 1.5 times its size while fading
 * it out, then runs StreamerFollowEndAction for that view and streamer.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import com.peltaza.app.ui.StreamerFollowEndAction
import com.peltaza.app.ui.animations.AppInterpolators

class FollowStatusAnimationAction(
    private val fragment: StreamViewerFragment,
    private val streamerId: Long

) : (View) -> Unit {

    override fun invoke(view: View) {
        view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0F).setDuration(200)
            .setInterpolator(AppInterpolators.easeInInterpolator)
            .withEndAction(StreamerFollowEndAction(fragment, streamerId, view))
    }
}
