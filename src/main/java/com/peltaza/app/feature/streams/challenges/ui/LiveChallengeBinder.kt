/*
 * Drives the draggable overlay that lists live challenges. It owns the list and its adapter. Each
 * bind or hide call queues its work on the drag container, so list updates and visibility changes
 * run in call order through the pending-visibility helper.
 */
package com.peltaza.app.feature.streams.challenges.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.feature.streams.BaseDraggableUiBinder
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper

class LiveChallengeBinder(val view: View, val activity: Activity) : BaseDraggableUiBinder(view) {

	val liveChallengeAdapter = LiveChallengeAdapter()
	val recyclerView: RecyclerView = view.findViewById(R.id.live_challenge_root)
	val visibilityHelper = PendingVisibilityHelper()

	override val rootView: ViewGroup
		get() = recyclerView

	/**
	 * Looked up with findViewById on each access rather than cached.
	 */
	override val viewToDrag: ViewGroup
		get() = view.findViewById(R.id.live_challenge_root_draggable)

	init {
		with(recyclerView) {
			adapter = liveChallengeAdapter
			// With no item animator, progress updates redraw in place without change animations.
			itemAnimator = null
			layoutManager = LinearLayoutManager(activity.applicationContext)
		}
	}

	fun bind(list: List<LiveChallengeData>) {
		// The list is submitted before the visibility change, inside one posted task that a later
		// hide call queues behind.
		viewToDrag.post {
			liveChallengeAdapter.submitList(list)
			visibilityHelper.changeState(activity, viewToDrag, View.VISIBLE)
		}
	}

	fun hide() {
		// Posted so it runs after any show already queued by bind.
		viewToDrag.post {
			visibilityHelper.changeState(activity, viewToDrag, View.INVISIBLE)
		}
	}
}
