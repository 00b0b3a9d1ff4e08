package com.peltaza.app.ui.anko

import android.os.SystemClock
import android.view.View

// Ignores clicks that come within one second of the last accepted click
class OnSingleClickListener(val clickListener: (View) -> Unit) : View.OnClickListener {

    private var lastClickTime = 0L
    var missClickHandler: (() -> Unit)? = null

    override fun onClick(view: View) {
        // elapsedRealtime is monotonic, so clock changes do not affect the one-second window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            // Rejected clicks do not reset the timer.
            missClickHandler?.invoke()
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        clickListener(view)
    }
}
