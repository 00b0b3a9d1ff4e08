/*
 * Holds one recommended profile row: its avatar, name and hint views, plus the listener that the
 * avatar and row click actions reach through the holder.
 */
package com.peltaza.app.randomtalk.ui.adapter.vh

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.randomtalk.RecommendedProfileFeatureWrapper
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView

class RecommendedProfilesViewHolder(itemView: View, val eventListener: RecommendedProfileFeatureWrapper) : RecyclerView.ViewHolder(itemView) {
	
	/**
	 * The views are looked up once, when the holder is built, so binds reuse them without
	 * searching again.
	 */
	val userAvatar: PeltazaUserAvatarView = itemView.findViewById(R.id.random_talk_user_avatar)
	val userName: TextView = itemView.findViewById(R.id.random_talk_user_name)
	val dialogHint: TextView = itemView.findViewById(R.id.random_talk_user_hint)
	
}
