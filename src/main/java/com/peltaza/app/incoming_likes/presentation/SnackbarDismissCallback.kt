/*
 * Runs the ShowSnackBar event's onDismiss whenever the snackbar closes for any reason other than
 * its action being tapped. The event given must be a ShowSnackBar, otherwise the cast throws.
 */
package com.peltaza.app.incoming_likes.presentation

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback(
    private val snackbarEvent: IncomingLikesViewModel.Event
) : BaseTransientBottomBar.BaseCallback<Snackbar>() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            (snackbarEvent as IncomingLikesViewModel.Event.ShowSnackBar).onDismiss?.invoke()
        }
    }
}
