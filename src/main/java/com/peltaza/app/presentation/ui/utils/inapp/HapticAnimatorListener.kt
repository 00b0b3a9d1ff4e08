/*
 * Gives one haptic tap as the pop-up's animation starts, only when the notification's funnels
 * enable haptics and the type is "mutual_like" or "local_mutual_like".
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.animation.Animator
import android.view.HapticFeedbackConstants
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

internal class HapticAnimatorListener(
        private val target: Animator,
        private val notification: NewInAppNotification,
        private val type: String
) : AbstractImplAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
        if (notification.funnels.useHaptic) {
            if ((type == "mutual_like") || (type == "local_mutual_like")){
                // A null ankoPopUpView gives no feedback; FLAG_IGNORE_GLOBAL_SETTING makes the tap
                // happen even when the device's haptic setting is off.
                with(notification.ankoPopUpView) {
                    this?.isHapticFeedbackEnabled = true
                    this?.performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }
            }
        }
        // Detached after the first start so a restarted animator does not vibrate again.
        target.removeListener(this)
    }
}
