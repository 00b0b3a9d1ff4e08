/*
 * Animation parameters read by ReactionsBinder: xOffset is 40 dp in pixels, and mirror alternates
 * per reaction.
 */
package com.peltaza.app.feature.streams.utils

import android.view.View

class ReactionAnimationDelegate(val rootView: View) {
    val xOffset = rootView.resources.displayMetrics.density * 40f
    val initialScale = 0.5f
    val middleScale = 0.5f
    val endScale = 0.2f
    val duration = 2000L
    var mirror = false
}
