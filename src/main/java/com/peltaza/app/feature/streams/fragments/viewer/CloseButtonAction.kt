/*
 * Close button handler: a viewer in a live talk must confirm in a dialog before leaving, while
 * anyone else leaves the stream at once.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

class CloseButtonAction(
    private val fragment: StreamViewerFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        if (fragment.viewModel.currentUserInLiveTalk()) {
            fragment.showConfirmOfQuitFromLine(LeaveStreamConfirmAction(fragment))
        } else {
            fragment.leaveStream()
        }
    }
}
