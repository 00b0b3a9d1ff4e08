package com.peltaza.app.feature.streams

import android.content.DialogInterface

/**
 * End click listener, that will call function for disable talks [LiveStreamViewModel.disableLiveTalks]
 *
 */
class TalksAlertEndListener(private val activity: LiveStreamActivity) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// Talks are disabled first, then the dialog is dismissed and the click tracked.
		activity.viewModel.disableLiveTalks()
		
		dialog?.dismiss()
		
		activity.viewModel.trackingHelper.trackClickWithData("LiveStreamCreatorTalksAlert_end")
	}
}
