/*
 * When the local live-talk timer fires, logs it, makes the live-talk button visible again and
 * quits broadcasting through the video provider.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View
import timber.log.Timber

class LocalVideoTimerAction(private val fragment: StreamViewerFragment) {

    operator fun invoke() {
        Timber.d("LiveTalks: LocalTimer is up.")
        fragment.visibilityHelper
            .changeState(fragment.activity, fragment.liveTalkAction.buttonView, View.VISIBLE)
        fragment.videoProvider.quitFromBroadcasting()
    }
}
