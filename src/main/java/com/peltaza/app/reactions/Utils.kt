/*
 * A DiffUtil callback for reaction lists, where both checks are plain enum equality.
 */
package com.peltaza.app.reactions

import androidx.recyclerview.widget.DiffUtil

val ReactionDiffCallback = object : DiffUtil.ItemCallback<ReactionItemType>() {
	override fun areItemsTheSame(
		oldItem: ReactionItemType,
		newItem: ReactionItemType
	): Boolean {
		// An enum constant carries no changing data, so a reaction is either unchanged or removed
		// and inserted.
		return oldItem == newItem
	}
	
	override fun areContentsTheSame(
		oldItem: ReactionItemType,
		newItem: ReactionItemType
	): Boolean {
		return oldItem == newItem
	}
}
