/*
 * Forwards a tap to the listener as a request to reveal explicit content, with false as the third
 * argument.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class ExplicitContentClickListener(
    val listener: ThreadAdapterEventListener?,
    private val holder: TextLeftHolder,
    private val thread: Thread
) :
    (View) -> Unit {
    override fun invoke(v: View) {
        // The position is read at tap time, so it may be NO_POSITION if the holder has been
        // unbound.
        listener?.onClickViewExplicitContent(
            holder.bindingAdapterPosition,
            thread,
            false
        )
    }
}
