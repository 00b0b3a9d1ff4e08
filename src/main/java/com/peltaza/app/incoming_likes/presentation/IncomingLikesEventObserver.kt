package com.peltaza.app.incoming_likes.presentation

import android.graphics.Color
import android.widget.Toast
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.google.android.material.snackbar.Snackbar

/**
 * Shows the incoming likes events. Null and unlisted event types are ignored.
 */
class IncomingLikesEventObserver(
    private val fragment: IncomingLikesFragment
) : Observer<IncomingLikesViewModel.Event?> {
    override fun onChanged(value: IncomingLikesViewModel.Event?) {
        when (value) {
            is IncomingLikesViewModel.Event.UpdateList -> fragment.adapter?.submitList(value.items)
            // A Toast needs a context. While the fragment is detached the message is dropped.
            is IncomingLikesViewModel.Event.ShowErrorString -> fragment.context?.let {
                Toast.makeText(it, value.error, Toast.LENGTH_LONG).show()
            }
            is IncomingLikesViewModel.Event.ShowErrorRes -> fragment.context?.let {
                Toast.makeText(it, value.error, Toast.LENGTH_LONG).show()
            }
            is IncomingLikesViewModel.Event.ShowGeneralError -> fragment.context?.let {
                Toast.makeText(it, R.string.general_error, Toast.LENGTH_LONG).show()
            }
            is IncomingLikesViewModel.Event.ShowSnackBar -> {
                // view is null before onCreateView and after onDestroyView; the snackbar is
                // skipped then.
                val view = fragment.view ?: return
                val snackbar = Snackbar.make(view, value.contentText, Snackbar.LENGTH_LONG)
                snackbar.setActionTextColor(Color.WHITE)
                snackbar.setDuration(4000)
                snackbar.setAction(value.actionText) { value.onActionClick?.invoke() }
                snackbar.addCallback(SnackbarDismissCallback(value))
                snackbar.show()
            }
            else -> Unit
        }
    }
}
