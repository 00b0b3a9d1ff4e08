/*
 * When an animation it is attached to ends, marks the shared flag true and asks the listener to
 * show options for the thread.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.Animator
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import kotlin.jvm.internal.Ref

class ThreadLongClickShowOptionsListener(
    private val canUp: Ref.BooleanRef,
    val listener: ThreadAdapterEventListener?,
    private val thread: Thread
) : AbstractImplAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        // The flag is set before the callback, so lifting the finger now triggers the scale-up in
        // the touch listener.
        canUp.element = true
        listener?.showOptionsForThread(thread)
    }
}
