/*
 * Clears the shared canUp flag when its animation ends, so a later long press may start the
 * scale-down animation again.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import kotlin.jvm.internal.Ref

class GifLeftHolderCanUpResetListener(val canUp: Ref.BooleanRef) : AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        canUp.element = false
    }
}
