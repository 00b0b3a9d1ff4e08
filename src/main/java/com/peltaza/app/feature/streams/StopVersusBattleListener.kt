/*
 * Dialog click listener that asks the activity's stream view model to stop the versus battle.
 */
package com.peltaza.app.feature.streams

import android.content.DialogInterface

class StopVersusBattleListener(private val activity: LiveStreamActivity) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		activity.viewModel.apply {
			stopVersusBattle()
		}
	}
}
