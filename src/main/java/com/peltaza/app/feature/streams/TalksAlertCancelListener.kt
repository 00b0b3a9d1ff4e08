package com.peltaza.app.feature.streams

import android.content.DialogInterface

/**
 * Cancel click listener, that dismisses the dialog and tracks the click
 *
 */
class TalksAlertCancelListener(private val activity: LiveStreamActivity) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// Dismisses and tracks only; the talks state is left unchanged.
		dialog?.dismiss()
		activity.viewModel.trackingHelper.trackClickWithData("LiveStreamCreatorTalksAlert_cancel")
	}
}
