package com.peltaza.app.presentation.ui.utils.inapp

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.videocall.VideoCallInAppHelper
import com.peltaza.app.videocall.VideoCallSettingsBottomSheetDialog
import com.peltaza.app.videocall.entity.Receiver

internal class VideoCallCancelAction(
		private val helper: VideoCallInAppHelper,
		private val group: ViewGroup,
		private val receiver: Receiver,
		private val notification: NewInAppNotification,
):()->Unit{
	override fun invoke() {
		// The cast throws if the group's context is not a FragmentActivity.
		val fragmentActivity = group.context as FragmentActivity
		// Cancellation runs in the background without being awaited, so the dialog and the close
		// below do not wait for it.
		helper.cancel(receiver)
		val showedVideoCallSettingsAfterCancel =
			helper.videoCallFeature.preferencesHelper.sharedPreferences
				.getBoolean("isVideoCallSettingsAfterCancelShowed", false)
		// The settings dialog appears only while the preference is missing or false.
		if (!showedVideoCallSettingsAfterCancel) {
			VideoCallSettingsBottomSheetDialog.showThisDialog(
				fragmentActivity,
				receiver
			)
		}
		// The pop-up is closed on every path, whether or not the dialog was shown.
		notification.popUpCloseListener.invoke(true)
	}
}
