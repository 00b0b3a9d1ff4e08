package com.peltaza.app.counters

import android.graphics.Color
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.peltaza.app.R
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultViewModel
import com.peltaza.app.boost.subscription.presentation.handy.result.SnackbarDismissCallback

/**
 * The handy boost result screen's events: a general error toast, or a snackbar whose action and
 * dismissal call back into the event.
 */
class EventObserver(private val fragment: HandyBoostResultFragment) : Observer<HandyBoostResultViewModel.Event> {

    override fun onChanged(event: HandyBoostResultViewModel.Event?) {
        when (event) {
            is HandyBoostResultViewModel.Event.ShowGeneralError -> fragment.context?.let {
                Toast.makeText(it, R.string.general_error, Toast.LENGTH_LONG).show()
            }
            is HandyBoostResultViewModel.Event.ShowSnackBar -> {
                // Skipped while the fragment has no view.
                val view = fragment.view ?: return
                Snackbar.make(view, event.contentText, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.WHITE)
                    .setAction(event.actionText) { event.onActionClick?.invoke() }
                    .addCallback(SnackbarDismissCallback(event))
                    .show()
            }
            null -> Unit
        }
    }
}
