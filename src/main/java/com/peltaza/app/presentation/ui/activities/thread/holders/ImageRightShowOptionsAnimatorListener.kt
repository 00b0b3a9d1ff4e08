/*
 * Animator listener that, when its animation ends, sets the shared canUp flag and then asks the
 * listener to show options for the bound thread. Once the flag is set, ImageRightTouchListener
 * plays the scale-up on release.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.Animator
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import kotlin.jvm.internal.Ref

internal class ImageRightShowOptionsAnimatorListener(
    private val canUp: Ref.BooleanRef,
    private val holder: ImageRightHolder,
    private val threadInlined: Thread
) : AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        canUp.element = true
        holder.listener?.showOptionsForThread(threadInlined)
    }
}
