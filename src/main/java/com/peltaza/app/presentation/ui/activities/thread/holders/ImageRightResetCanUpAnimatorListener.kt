/*
 * Animator listener that clears the shared canUp flag when its animation ends, which lets the
 * long-press listener start the scale-down again.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import kotlin.jvm.internal.Ref

internal class ImageRightResetCanUpAnimatorListener(private val canUp: Ref.BooleanRef) : AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        canUp.element = false
    }
}
