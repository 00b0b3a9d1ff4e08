/*
 * List adapter that shows each live challenge as a row with a title, a progress text and a gift
 * image. Rows are inflated from one layout and bound from the current list by position. The
 * companion diff callback decides which rows rebind when a new list is submitted.
 */
package com.peltaza.app.feature.streams.challenges.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.ui.inflateView

import java.util.Locale

class LiveChallengeAdapter : ListAdapter<LiveChallengeData, RecyclerView.ViewHolder>(diff) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return LiveChallengeViewHolder(parent.inflateView(R.layout.item_live_challenge))
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder as LiveChallengeViewHolder
		val data = getItem(position)

		// Upper-cases only the first character using the device locale, so "daily goal" becomes
		// "Daily goal".
		holder.title.text = data.title.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
		// Progress is shown as current over total, so a current count of 3 and a total of 10 give
		// "3 of 10".
		holder.count.text = "${data.currentCount} of ${data.totalCount}"
		Glide.with(holder.itemView).load(data.giftImageUrl).into(holder.giftIcon)
	}

	class LiveChallengeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		val title: TextView = view.findViewById(R.id.challenge_title)
		val count: TextView = view.findViewById(R.id.challenge_count)
		val giftIcon: ImageView = view.findViewById(R.id.challenge_gift_icon)
	}

	companion object {
		val diff = object : DiffUtil.ItemCallback<LiveChallengeData>() {
			override fun areItemsTheSame(oldItem: LiveChallengeData, newItem: LiveChallengeData): Boolean {
				return oldItem.id == newItem.id
			}

			override fun areContentsTheSame(oldItem: LiveChallengeData, newItem: LiveChallengeData): Boolean {
				// Only id and current count are compared, so a change to the title, total or image
				// alone does not rebind the row.
				return oldItem.id == newItem.id && oldItem.currentCount == newItem.currentCount
			}
		}
	}
}
