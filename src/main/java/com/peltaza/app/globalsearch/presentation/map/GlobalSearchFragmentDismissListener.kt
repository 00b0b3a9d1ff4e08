/*
 * Dismisses the dialog on any button click; the map screen's info dialog uses it for OK.
 */
package com.peltaza.app.globalsearch.presentation.map

import android.content.DialogInterface

internal object GlobalSearchFragmentDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
