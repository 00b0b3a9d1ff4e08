/*
 * Routes the dialog's Back key to the contest sheet's onBackClick, reacting only to the key-down
 * event and consuming it; any other key or action returns false so default handling runs.
 */
package com.peltaza.app.threads.ui.attach

import android.content.DialogInterface
import android.view.KeyEvent
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet

class StreamsContestBackKeyListener(private val sheet: StreamsContestBottomSheet): DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event?.action == KeyEvent.ACTION_DOWN)) {
            sheet.onBackClick()
            return true
        }
        return false
    }

}
