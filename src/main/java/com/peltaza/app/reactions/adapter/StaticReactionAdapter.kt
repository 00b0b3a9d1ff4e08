/*
 * A ListAdapter that shows a list of reactions as images in a layout chosen by the caller.
 * ReactionDiffCallback works out list changes, and each bound row passes taps to the caller with
 * the tapped view and its reaction.
 */
package com.peltaza.app.reactions.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.reactions.ReactionDiffCallback
import com.peltaza.app.reactions.ReactionItemType

class StaticReactionAdapter(
	val layoutResId: Int,
	val onClick: (View, ReactionItemType) -> Unit) : ListAdapter<ReactionItemType, RecyclerView.ViewHolder>(
	ReactionDiffCallback) {
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// The inflated layout must contain an ImageView with the id reactionImage, because
		// StaticReactionVH looks it up.
		val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
		return StaticReactionVH(view)
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = this.getItem(position)
		(holder as StaticReactionVH).imageView.setImageResource(when(item) {
			ReactionItemType.HAHA -> R.drawable.img_reactions_haha
			ReactionItemType.LIKE -> R.drawable.img_reactions_like
			ReactionItemType.LOVE -> R.drawable.img_reactions_love
			ReactionItemType.WOW -> R.drawable.img_reactions_wow
		})
		// The listener is set again on every bind, so a recycled row reports the reaction it shows
		// now.
		holder.itemView.setOnClickListener { onClick(it, item) }
	}
	
	class StaticReactionVH(view: View) : RecyclerView.ViewHolder(view) {
		val imageView: ImageView = view.findViewById(R.id.reactionImage)
	}
	
}
