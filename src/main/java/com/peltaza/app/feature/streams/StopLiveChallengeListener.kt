package com.peltaza.app.feature.streams

import android.content.DialogInterface

/**
 * End click listener, that will call function for disable live challenge [LiveChallengeViewModel.stopLiveChallenge]
 *
 */
class StopLiveChallengeListener(private val activity: LiveStreamActivity) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// With no stream id, nothing happens: the click is not tracked and the challenge is not
		// stopped.
		activity.viewModel.streamId?.let { streamId ->
			activity.viewModel.trackingHelper.trackClickWithData("LiveStreamCreatorChallenges_end")
			activity.liveChallengeViewModel.apply {
				stopLiveChallenge(streamId)
			}
		}
	}
}
