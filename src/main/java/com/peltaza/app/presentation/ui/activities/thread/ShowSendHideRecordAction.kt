/*
 * Swaps the record controls for the send button by animating the send view in and hiding the
 * record-holding layout.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.ui.gone

class ShowSendHideRecordAction(private val activity: ThreadActivity) : () -> Unit {
    override fun invoke() {
        activity.showWithAnim(activity.mSend, 75)
        activity.chatRecordHoldingLayoutInterceptor.gone()
    }
}
