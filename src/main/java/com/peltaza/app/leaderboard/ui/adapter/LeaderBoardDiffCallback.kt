/*
 * Tells RecyclerView's DiffUtil when two leaderboard items are the same row, when that row needs
 * redrawing, and what partial update to send. User rows and profile follow rows are matched by id,
 * and every other item by equality. Content is compared on a fixed set of fields. A follow change
 * to a non-null value takes priority over a streamId change, and each becomes a payload that the
 * resolver's bind applies without a full rebind.
 */
package com.peltaza.app.leaderboard.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo

internal class LeaderBoardDiffCallback : DiffUtil.ItemCallback<LeaderBoardInfo.Item>() {

	override fun areItemsTheSame(
		oldItem: LeaderBoardInfo.Item,
		newItem: LeaderBoardInfo.Item
	): Boolean {
		// Matching by id keeps a row in place when its fields change, so it gets redrawn instead
		// of removed and re-inserted.
		return if (oldItem is LeaderBoardInfo.Item.LeaderBoardUser && newItem is LeaderBoardInfo.Item.LeaderBoardUser) oldItem.id == newItem.id
		else if (oldItem is LeaderBoardInfo.Item.ProfileCommonFollow && newItem is LeaderBoardInfo.Item.ProfileCommonFollow) oldItem.id == newItem.id
		else oldItem == newItem
	}

	override fun areContentsTheSame(
		oldItem: LeaderBoardInfo.Item,
		newItem: LeaderBoardInfo.Item
	): Boolean {
		// Only these five fields are compared. A change to any other field, such as level or
		// chatButton, counts as the same content and does not trigger a rebind.
		return if (oldItem is LeaderBoardInfo.Item.LeaderBoardUser && newItem is LeaderBoardInfo.Item.LeaderBoardUser) oldItem.name == newItem.name &&
					oldItem.followed == newItem.followed &&
					oldItem.orderPosition == newItem.orderPosition &&
					oldItem.streamId == newItem.streamId &&
					oldItem.score == newItem.score
		else if (oldItem is LeaderBoardInfo.Item.ProfileCommonFollow && newItem is LeaderBoardInfo.Item.ProfileCommonFollow) oldItem.name == newItem.name &&
				oldItem.followed == newItem.followed &&
				oldItem.index == newItem.index &&
				oldItem.streamId == newItem.streamId &&
				oldItem.score == newItem.score
		else oldItem == newItem
	}

	override fun getChangePayload(oldItem: LeaderBoardInfo.Item, newItem: LeaderBoardInfo.Item): Any? {
		// For example, followed going from true to false yields FollowChanged(false). Going from
		// true to null sends no follow payload and falls through to the streamId check.
		if ((oldItem is LeaderBoardInfo.Item.LeaderBoardUser && newItem is LeaderBoardInfo.Item.LeaderBoardUser)
		) {
			val followed = newItem.followed
			return if (oldItem.followed != followed && followed != null) {
				StreamersLeaderBoardAdapter.FollowChanged(followed)
			}
			else if (oldItem.streamId != newItem.streamId) {
				StreamersLeaderBoardAdapter.LiveLeaderBoardAvatarChanged(newItem)
			} else super.getChangePayload(oldItem, newItem)
		} else if ((oldItem is LeaderBoardInfo.Item.ProfileCommonFollow && newItem is LeaderBoardInfo.Item.ProfileCommonFollow)
		) {
			val followed = newItem.followed
			return if (oldItem.followed != followed && followed != null) {
				StreamersLeaderBoardAdapter.FollowChanged(followed)
			}
			else if (oldItem.streamId != newItem.streamId) {
				StreamersLeaderBoardAdapter.GiftersBoardAvatarChanged(newItem)
			} else super.getChangePayload(oldItem, newItem)
		}
		// Other item types get DiffUtil's default null payload, which means a full rebind.
		return super.getChangePayload(oldItem, newItem)
	}
}
