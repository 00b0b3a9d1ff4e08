/*
 * Plays an in-app notification's sound when its view first reaches a window, so it starts with the
 * pop-up on screen; a "mutual" sound is also reported as an event carrying the activity in-app's
 * sender id.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.view.View
import android.view.ViewGroup
import com.peltaza.app.common.audio.AppSoundPlayer

internal class ActivityInAppSoundAttachListener(
        private val attachedView: View,
        private val sound: String,
        private val notification: NewInAppNotification,
        private val activityInApp: InApp.ActivityInApp,
        private val group:ViewGroup,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {

        // Removed first, so a later detach and re-attach never plays the sound again.
        attachedView.removeOnAttachStateChangeListener(this)
        val soundResId = InApp.getSoundResId(sound)
        soundResId?.let {
            if (sound == "mutual") {
                notification.eventsListener?.trackEvent("mutual_sound_play", activityInApp.senderId)
            }
            AppSoundPlayer(
                context = group.context,
                rawResourceId = it
            ).playSound()
        }
    }

    override fun onViewDetachedFromWindow(view: View) {

    }

}
