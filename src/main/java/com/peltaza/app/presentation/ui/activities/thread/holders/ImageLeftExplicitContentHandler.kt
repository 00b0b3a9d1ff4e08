/*
 * Click callback that passes its bound position and thread, plus true, to the listener's
 * onClickViewExplicitContent. It does nothing when the listener is null.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.data.model.pojo.thread.Thread

internal class ImageLeftExplicitContentHandler(
    private val holder: ImageLeftHolder,
    private val position: Int,
    private val thread: Thread
) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.listener?.onClickViewExplicitContent(position, thread, true)
    }
}
