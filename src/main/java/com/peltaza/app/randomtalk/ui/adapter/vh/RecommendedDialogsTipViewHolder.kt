/*
 * A RecyclerView row showing a dismissible tip with a title and a description. Tapping its close
 * icon plays the exit animation, and only when that animation ends does the row tell the shared
 * listener which position was dismissed.
 */
package com.peltaza.app.randomtalk.ui.adapter.vh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.randomtalk.RecommendedProfileFeatureWrapper
import com.peltaza.app.ui.anko.onSingleClick

class RecommendedDialogsTipViewHolder(itemView: View, val eventListener: RecommendedProfileFeatureWrapper): RecyclerView.ViewHolder(itemView) {
	val title: TextView = itemView.findViewById(R.id.tooltip_title)
	val description: TextView = itemView.findViewById(R.id.tooltip_description)
	
	init {
		itemView.findViewById<ImageView>(R.id.tooltip_close_btn).onSingleClick {
			// Shrink and fade the tip out, then report the click once the animation ends
			itemView.animate().scaleX(0.8F).scaleY(0.8F).alpha(0F)
				.setDuration(300).setStartDelay(0L)
				.setInterpolator(PathInterpolator(0.52f, 0f, 0.15f, 1.01f))
				.setListener(object : AnimatorListenerAdapter() {
					// The position is read when the animation ends, not at the tap. If the holder
					// was unbound in those 300 ms, bindingAdapterPosition is
					// RecyclerView.NO_POSITION (-1).
					override fun onAnimationEnd(animation: Animator) {
						eventListener.onRecommendedProfileTipClick(bindingAdapterPosition)
					}
				}).start()
		}
	}
	
}
