/*
 * Click callback that passes its bound position and thread to the listener's
 * onClickShowExplicitMessageOptions, and does nothing when the holder has no listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.data.model.pojo.thread.Thread

internal class ImageLeftExplicitOptionsHandler(
    private val holder: ImageLeftHolder,
    private val position: Int,
    private val thread: Thread
) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.listener?.onClickShowExplicitMessageOptions(position, thread)
    }
}
