package com.peltaza.app.feature.streams

import android.content.DialogInterface

/**
 * Cancel click listener of the versus dialog, that only tracks the click
 *
 */
class CreatorVersusCancelListener(private val activity: LiveStreamActivity) : DialogInterface.OnClickListener {
	/**
	 * Only records the click; nothing here dismisses the dialog.
	 */
	override fun onClick(dialog: DialogInterface?, which: Int) {
		activity.viewModel.trackingHelper.trackEventWithDataAndCtx("click_LiveStreamCreatorDialogVersus_cancel", emptyMap(), null)
	}
}
