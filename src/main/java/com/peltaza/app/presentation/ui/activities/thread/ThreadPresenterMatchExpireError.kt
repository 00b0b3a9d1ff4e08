/*
 * Shows the general error text in a long toast when expiring a match fails.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.Toast
import com.peltaza.app.R

suspend fun ThreadPresenter.showMatchExpireError() {
  Toast.makeText(
    context,
    R.string.general_error,
    Toast.LENGTH_LONG
  ).show()
}
