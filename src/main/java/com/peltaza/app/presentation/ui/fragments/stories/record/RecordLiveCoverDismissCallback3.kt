/*
 * Closes whichever dialog's button was pressed, ignoring which button it was; one shared object
 * serves every dialog it is attached to.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object RecordLiveCoverDismissCallback3 : MaterialDialog.SingleButtonCallback {

	override fun onClick(dialog: MaterialDialog, which: DialogAction) {
		dialog.dismiss()
	}

}
