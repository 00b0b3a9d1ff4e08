/*
 * A function-typed click handler that forwards every click to the listener's openGif and does
 * nothing when the listener is null.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class GifRightHolderOpenGifClickListener(val listener: ThreadAdapterEventListener?) : (View) -> Unit {
    override fun invoke(view: View) {
        listener?.openGif()
    }

}
