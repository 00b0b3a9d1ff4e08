/*
 * Click handler that passes the tapped view on to the thread activity's GIF opener.
 */
package com.peltaza.app.thread

import android.view.View
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity

class OpenGifClick(private val receiver: ThreadActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        receiver.openGif(view)
    }
}
