/*
 * Finishes the drop of a dragged photo cell once its transition ends: the item view is enabled
 * again and, on API 23 and later, gets back the foreground that the holder saved at creation.
 */
package com.peltaza.app.editprofile.photos

import android.os.Build
import android.transition.Transition

class StopDraggingTransitionListener(private val viewHolder: PhotoItemViewHolder) :
    Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
    }

    override fun onTransitionEnd(transition: Transition) {
        viewHolder.itemView.isEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewHolder.itemView.foreground = viewHolder.foreground
        }
    }

    override fun onTransitionCancel(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionResume(transition: Transition) {
    }
}
