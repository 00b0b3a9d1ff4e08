/*
 * A click handler for a recommended profile's avatar that asks the holder's listener to join that
 * profile's stream.
 */
package com.peltaza.app.randomtalk.ui.adapter.vh

import android.view.View

import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity

class RecommendedProfileAvatarClickAction(
	private val dialog: RecommendedProfileDialogEntity,
	private val holder: RecommendedProfilesViewHolder) : (View) -> Unit {
	
	override fun invoke(view: View) {
		// A dialog without a streamId makes the click do nothing.
		dialog.streamId?.let {
			holder.eventListener.joinToStream(it)
		}
	}
	
}
