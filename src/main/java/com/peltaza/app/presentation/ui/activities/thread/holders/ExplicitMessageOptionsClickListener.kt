/*
 * Forwards a tap to the listener as a request to show options for an explicit message, with the
 * holder's current position and the thread.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class ExplicitMessageOptionsClickListener(
    val listener: ThreadAdapterEventListener?,
    private val holder: TextLeftHolder,
    private val thread: Thread
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Nothing happens when no listener was given.
        listener?.onClickShowExplicitMessageOptions(holder.bindingAdapterPosition, thread)
    }

}
