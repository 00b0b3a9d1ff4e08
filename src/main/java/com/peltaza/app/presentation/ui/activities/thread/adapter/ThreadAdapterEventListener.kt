/*
 * Declares the events a thread adapter reports to its host, such as clicks on gifts, images,
 * support messages, ratings and explicit content, and extends AudioMessageListener so one
 * implementer also handles the audio message events. No method declared here has a body, so every
 * implementer must define each of them.
 */
package com.peltaza.app.presentation.ui.activities.thread.adapter

import android.view.View

import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.RateMessageThread
import com.peltaza.app.data.model.pojo.thread.SupportMessage
import com.peltaza.app.data.model.pojo.thread.SupportMessageOld
import com.peltaza.app.data.model.pojo.thread.SupportRateMessage
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.AudioMessageListener
import com.peltaza.app.videocall.VideoCallDeepLink

interface ThreadAdapterEventListener : AudioMessageListener {
	fun onSupportQuestionClick(yesClicked: Boolean, message: SupportRateMessage)
	fun onGiftItemClick(gift: ThreadGiftAttach)
	fun sendGiftIcebreaker(gift: ThreadGiftAttach)
	fun onIceClicked(iceBreaker: IceBreaker, position: Int)
	fun onVideoCallIconClick()
	fun openImage(
		image: Image,
		blurredByDefault: Boolean,
		sharedView: View,
	)
	fun onPromoDeeplinkClick(deepLink: VideoCallDeepLink)
	fun openGif()
	/**
	 * value is nullable, so an event can be tracked with only a label and an action.
	 */
	fun onTrackEvent(label: String, action: String, value: Long?)
	fun onVideoPlay()
	fun onGetReadStatusClick(price: String)
	fun onGetReadStatusNoClick()
	fun onOpenProfile()
	fun onMatchExpireClick(text: String)
	fun onRatingClick(rating: Float, message: RateMessageThread)
	fun onErrorMsgClick(message: BaseThread)
	fun onSupportMessageClick(message: SupportMessageOld)
	fun onSupportMessageActionClick(action: SupportMessage.Action, msg: Thread)
	fun onSupportMessageMediaClick(mediaUrl: String)
	fun showOptionsForThread(msg: Thread)
	/**
	 * Both explicit-content callbacks carry the adapter position along with the message, so the
	 * host knows which row the message sits in.
	 */
	fun onClickShowExplicitMessageOptions(
		adapterPosition: Int,
		msg: Thread,
	)
	fun onClickViewExplicitContent(
		adapterPosition: Int,
		msg: Thread,
		needDecrement: Boolean,
	)

}
