/*
 * When run, requests focus for the view and then calls the activity's openKeyBoard extension with
 * that same view, in that order.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.ui.openKeyBoard

class ThreadActivityFocusRunnable(private val view: View, private val activity: ThreadActivity) : Runnable {
    override fun run() {
        view.requestFocus()
        activity.openKeyBoard(view)
    }
}
