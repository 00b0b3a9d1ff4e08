/*
 * A click handler for a recommended profile row that passes the dialog's userId to the holder's
 * listener and ignores the clicked View.
 */
package com.peltaza.app.randomtalk.ui.adapter.vh

import android.view.View

import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity

class RecommendedProfileClickAction(
	private val holder: RecommendedProfilesViewHolder,
	private val dialog: RecommendedProfileDialogEntity): (View) -> Unit {
	
	override fun invoke(view: View) {
		holder.eventListener.onRecommendedProfileClick(dialog.userId)
	}
	
}
