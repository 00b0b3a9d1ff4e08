/*
 * Runs the snackbar event's onDismiss handler when the snackbar closes for any reason except a tap
 * on its action button. An action tap skips the handler.
 */
package com.peltaza.app.boost.subscription.presentation.handy.result

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback(
    private val snackBarEvent: HandyBoostResultViewModel.Event
) : BaseTransientBottomBar.BaseCallback<Snackbar>() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            (snackBarEvent as HandyBoostResultViewModel.Event.ShowSnackBar).onDismiss?.invoke()
        }
    }
}
