/*
 * On the first attach of its view, plays the sound mapped from the sound name through
 * AppSoundPlayer using the group's context; a name with no mapped resource plays nothing.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.view.View
import android.view.ViewGroup
import com.peltaza.app.common.audio.AppSoundPlayer

internal class UniversalInAppSoundAttachListener(
        private val attachedView: View,
        private val sound: String,
        private val notification: NewInAppNotification,
        private val universalInApp: InApp.UniversalInApp,
        private val group:ViewGroup,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {

        // Dropping the listener first means detach and re-attach cycles never replay the sound.
        attachedView.removeOnAttachStateChangeListener(this)
        val soundResId = InApp.getSoundResId(sound)
        soundResId?.let {
            // Only the "mutual" sound is tracked, tagged with the universal in-app's sender id.
            if (sound == "mutual") {
                notification.eventsListener?.trackEvent(
                    "mutual_sound_play",
                    universalInApp.senderId
                )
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
