package com.peltaza.app.common

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse

/**
 * Shows the error's detail text (the general error text when it has none) with one button that
 * closes the dialog.
 */
fun Activity.showErrorDialog(error: ErrorResponse) {
    AlertDialog.Builder(this)
        .setMessage(error.error?.detailMessage ?: getString(R.string.general_error))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
