/*
 * Accepts an incoming video call from the pop-up: it copies the receiver with the final flag set
 * to true, tracks the accept click for that receiver id, opens VideoCallActivity and closes the
 * pop-up.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.app.Activity
import android.view.ViewGroup
import com.peltaza.app.videocall.VideoCallActivity
import com.peltaza.app.videocall.VideoCallInAppHelper
import com.peltaza.app.videocall.entity.Receiver

internal class VideoCallAcceptAction(
		private val helper: VideoCallInAppHelper,
		private val group: ViewGroup,
		private val receiver: Receiver,
		private val notification: NewInAppNotification,
        ):()->Unit{

	override fun invoke() {
		// The group must live in an Activity context, or this cast throws.
		val activity = group.context as Activity
		// same receiver, marked as accepted
		val receiver = with(receiver) {
			Receiver(
				userName,
				userId,
				imageUrl,
				channelId,
				true
			)
		}
		helper.trackHelper.receiverId = receiver.userId
		helper.trackHelper.trackClick("notification_videoCall_accept")

		VideoCallActivity.startVideoCall(activity, receiver)
		notification.popUpCloseListener.invoke(true)
	}
}
