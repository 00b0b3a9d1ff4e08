/*
 * Click handler object that forwards the tapped view to the thread activity's attach handler.
 */
package com.peltaza.app.thread

import android.view.View
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity

class AttachBtnClick(private val receiver: ThreadActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        receiver.attachBtnClick(view)
    }
}
