/*
 * Click handler that ignores the tapped view and calls the activity's gift handler with true.
 */
package com.peltaza.app.thread

import android.view.View
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity

class GiftBtnClick(private val thisRun: ThreadActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        thisRun.giftBtnClick(true)
    }
}
