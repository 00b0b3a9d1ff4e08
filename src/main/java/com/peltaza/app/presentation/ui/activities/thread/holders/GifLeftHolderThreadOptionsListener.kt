/*
 * When its animation ends, sets the shared canUp flag and asks the listener to show options for
 * the bound thread.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.Animator
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import kotlin.jvm.internal.Ref

class GifLeftHolderThreadOptionsListener(private val canUp: Ref.BooleanRef, private val listener: ThreadAdapterEventListener?, val thread: Thread) : AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        // The flag is set before the options call, so the next release triggers the scale-up and
        // further long presses skip the scale-down.
        canUp.element = true
        listener?.showOptionsForThread(thread)
    }
}
