/*
 * Maps leaderboard list items to view-type numbers, inflates the matching holder for each number,
 * and fills that holder from the item. An adapter calls getItemViewType, then createViewHolder
 * with the returned number, then bindViewHolder with the item and any payloads. For user rows and
 * profile follow rows, a follow-change or avatar-change payload updates only that part of the row
 * and returns before the full bind. userType chooses the score icon, colour and value and the
 * follow or chat button, while category chooses the profile row's action button and whether a
 * position shows. createDiff supplies the DiffUtil callback that produces those payloads.
 */
package com.peltaza.app.leaderboard.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.level.StreamLevelConfig
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.viewholder.ClickableHeaderVH
import com.peltaza.app.leaderboard.ui.adapter.viewholder.HeaderVH
import com.peltaza.app.leaderboard.ui.adapter.viewholder.LeaderItemVH
import com.peltaza.app.leaderboard.ui.adapter.viewholder.LeaderboardSkeletonVH
import com.peltaza.app.leaderboard.ui.adapter.viewholder.ProfileLeaderBoardViewHolder
import com.peltaza.app.leaderboard.ui.adapter.viewholder.SeparatorViewHolder
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class LeaderBoardAdapterResolver<T : LeaderBoardInfo.Item>(
	val listener: Listener,
	val userType: LeaderBoardCategoryEntity.UserType?,
	val category: LeaderBoardCategoryEntity.Category? = null,
) {

	/**
	 * These numbers must match getItemViewType; any other number, including its -1 fallback,
	 * inflates the skeleton row.
	 */
	fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			0 -> HeaderVH(parent.inflateView(R.layout.item_leaderboard_page_header))
			1 -> LeaderItemVH(parent.inflateView(R.layout.item_leaderboard_page_user))
			2 -> ClickableHeaderVH(parent.inflateView(R.layout.item_leaderboard_page_clickable_header))
			3 -> SeparatorViewHolder(parent.inflateView(R.layout.item_separator_large))
			4 -> ProfileLeaderBoardViewHolder(parent.inflateView(R.layout.item_profile_follow))
			else -> LeaderboardSkeletonVH(parent.inflateView(R.layout.item_skeleton_leaderboard))
		}
	}

	fun bindViewHolder(
		item: T,
		position: Int,
		holder: RecyclerView.ViewHolder,
		payloads: List<Any>,
		hasPositionInside: Boolean,
	) {
		// Each branch needs both the item type and the holder type to match, so a mismatched pair
		// is left unbound. A zero headerTextRes means no reset text, and the description is
		// hidden.
		if (item is LeaderBoardInfo.Item.LeaderBoardResetDescHeaderItem && holder is HeaderVH) {
			val headerTextRes = item.headerTextRes
			if (headerTextRes != 0) {
				holder.tvResetDesc?.let { it.text = it.string(headerTextRes) }
				holder.tvResetDesc?.visibility = View.VISIBLE
			} else {
				holder.tvResetDesc?.visibility = View.GONE
			}
		} else if (item is LeaderBoardInfo.Item.LeaderBoardUser && holder is LeaderItemVH) {
			// If both payloads arrive together, only the follow change is applied, because its
			// block returns before the avatar check.
			val fc = payloads.firstOrNull { it is StreamersLeaderBoardAdapter.FollowChanged } as? StreamersLeaderBoardAdapter.FollowChanged
			val ac = payloads.firstOrNull { it is StreamersLeaderBoardAdapter.LiveLeaderBoardAvatarChanged } as? StreamersLeaderBoardAdapter.LiveLeaderBoardAvatarChanged
			fc?.also {
				holder.setupFollowed(
					item,
					listener,
					fc.followed

				)
				return
			}
			ac?.also {
				holder.setupAvatar(
					ac.user
				)
				return
			}
			// No payload matched, so the whole row is rebound from scratch.
			holder.listener = listener
			holder.userType = userType
			holder.tvPositionNumber?.gone()
			holder.ivPositionIcon?.gone()
			val levelConfig: StreamLevelConfig = StreamLevelHelper.getLevelConfig(item.level)
			// Only the VIEWERS board shows the level badge; every other type, including a null
			// userType, hides it.
			if (userType == LeaderBoardCategoryEntity.UserType.VIEWERS) {
				holder.levelBadge.updateLevelConfiguration(levelConfig.toLevelConfig())
			} else {
				holder.levelBadge.gone()
			}
			// places 1-3 get an icon, the rest a number
			val index = if (hasPositionInside) position else position + 1
			when (index) {
				1 -> {
					holder.ivPositionIcon?.visible()
					holder.ivPositionIcon?.setImageResource(R.drawable.leaderboard_status_top)
				}
				2 -> {
					holder.ivPositionIcon?.visible()
					holder.ivPositionIcon?.setImageResource(R.drawable.ic_top_gifter_2nd)
				}
				3 -> {
					holder.ivPositionIcon?.visible()
					holder.ivPositionIcon?.setImageResource(R.drawable.ic_top_gifter_3rd)
				}
				else -> {
					holder.ivPositionIcon?.gone()
					holder.tvPositionNumber?.visible()
					// places past 200 are shown as "200+"
					val place = (item.orderPosition?.toInt() ?: index).toLong().coerceAtMost(200L)
					if (place >= 200L) {
						holder.tvPositionNumber?.text = "$place+"
					} else {
						holder.tvPositionNumber?.text = if (place >= 1000L) {
							val format = DecimalFormat("#.#")
							format.roundingMode = RoundingMode.FLOOR
							String.format("%sK", format.format(place / 1000.0f))
						} else {
							place.toString()
						}
					}
				}
			}
			holder.setupAvatar(item)
			// The current user's own row gets the localized "you" suffix after the name.
			holder.tvName?.text = if (listener.isOwnerUser(item.id)) {
				"${item.name} (${holder.itemView.resources.getString(R.string.stories_you)})"
			} else {
				item.name
			}
			// VERSUS counts wins, with a null count shown as 0. A null userType falls to the else
			// branch, which keeps the score but leaves the icon and colour as they were.
			val score: Long = when (userType) {
				LeaderBoardCategoryEntity.UserType.STREAMERS -> {
					holder.ivDiamonds?.setImageResource(R.drawable.ic_diamonds_symbol_whole)
					holder.tvDiamondsCount?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.diamond_blue))
					item.score
				}
				LeaderBoardCategoryEntity.UserType.VERSUS -> {
					holder.ivDiamonds?.setImageResource(R.drawable.ic_versus_medal)
					holder.tvDiamondsCount?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
					item.countOfWins?.toLong() ?: 0L
				}
				LeaderBoardCategoryEntity.UserType.VIEWERS -> {
					holder.tvDiamondsCount?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.warm_grey))
					holder.ivDiamonds?.setImageResource(R.drawable.ic_coin)
					item.score
				}
				else -> item.score
			}
			holder.tvDiamondsCount?.text = formatScore(score)
			// Tapping anywhere on the row opens that user's profile.
			holder.itemView.onSingleClick { listener.onOpenProfile(item) }
			when (userType) {
				LeaderBoardCategoryEntity.UserType.STREAMERS,
				LeaderBoardCategoryEntity.UserType.VERSUS -> holder.setupFollowed(item, listener, item.followed)
				// On the VIEWERS board the button becomes a chat button. It is shown only for
				// other users whose item has chatButton set, and it is hidden for the owner.
				LeaderBoardCategoryEntity.UserType.VIEWERS -> {
					holder.btnFollow?.gone()
					val btnFollow = holder.btnFollow
					if (!listener.isOwnerUser(item.id) && item.chatButton) {
						if (btnFollow != null) {
							btnFollow.visible()
							btnFollow.text = btnFollow.string(R.string.common_chat)
							btnFollow.onSingleClick { listener.onChatClick(item.id) }
							btnFollow.setTextColor(Color.WHITE)
							btnFollow.backgroundTintList = ContextCompat.getColorStateList(btnFollow.context, R.color.colorAccent)
						}
					} else {
						btnFollow?.gone()
					}
				}
				else -> Unit
			}
		} else if (item is LeaderBoardInfo.Item.LeaderBoardHeaderTitle && holder is ClickableHeaderVH) {
			holder.textTitle.text = item.title
			holder.seeAllBtn.onSingleClick { listener.onClickSeeAll(item.type) }
		} else if (item is LeaderBoardInfo.Item.ProfileCommonFollow && holder is ProfileLeaderBoardViewHolder) {
			// Payloads work as in the user branch, with the follow change taking priority over the
			// avatar change.
			val fc = payloads.firstOrNull { it is StreamersLeaderBoardAdapter.FollowChanged } as? StreamersLeaderBoardAdapter.FollowChanged
			val ac = payloads.firstOrNull { it is StreamersLeaderBoardAdapter.GiftersBoardAvatarChanged } as? StreamersLeaderBoardAdapter.GiftersBoardAvatarChanged
			fc?.also {
				holder.setupFollowed(
					item,
					listener,
					fc.followed
				)
				return
			}
			ac?.also {
				holder.setupAvatar(
					ac.user,
					listener
				)
				return
			}
			holder.setupAvatar(item, listener)
			holder.userName.text = item.name
			// FOLLOWING and FOLLOWERS get a follow label, ALL_GIFTERS gets a chat label, and every
			// other category, including null, gets empty text.
			val actionText = when (category) {
				LeaderBoardCategoryEntity.Category.FOLLOWING,
				LeaderBoardCategoryEntity.Category.FOLLOWERS -> holder.itemView.resources.getString(R.string.stream_follow)
				LeaderBoardCategoryEntity.Category.ALL_GIFTERS -> holder.itemView.resources.getString(R.string.common_chat)
				else -> ""
			}
			val isGifters = category == LeaderBoardCategoryEntity.Category.ALL_GIFTERS
			if (isGifters) {
				holder.positionView.visibility = View.VISIBLE
				// Unlike the user rows, the raw adapter position is shown here, with no shift or
				// cap.
				holder.positionView.text = position.toString()
			} else {
				holder.positionView.visibility = View.GONE
			}
			// A score of zero hides the score view instead of showing "0".
			if (item.score != 0L) {
				holder.userScore.visibility = View.VISIBLE
				holder.userScore.text = formatScore(item.score)
			} else {
				holder.userScore.visibility = View.GONE
			}
			if (isGifters) {
				holder.btnAction.visibility = if (item.chatButton) View.VISIBLE else View.GONE
			}
			holder.btnAction.text = actionText
			// On the gifters list a tap opens chat. Otherwise it reports the current follow state,
			// and a null followed counts as not followed.
			holder.btnAction.onSingleClick {
				if (category == LeaderBoardCategoryEntity.Category.ALL_GIFTERS) {
					listener.onChatClick(item.id)
				} else {
					listener.onClickFollow(item.id, item.followed == true)
				}
			}
			holder.itemView.onSingleClick { listener.onOpenProfile(item) }
			// The follow categories hand the button over to setupFollowed and return, skipping the
			// visibility rule below.
			if (category == LeaderBoardCategoryEntity.Category.FOLLOWING || category == LeaderBoardCategoryEntity.Category.FOLLOWERS) {
				holder.setupFollowed(item, listener, item.followed)
				return
			}
			// For every other category the button shows only on the gifters list when chatButton
			// is set.
			holder.btnAction.visibility = if (isGifters && item.chatButton) View.VISIBLE else View.GONE
		}
	}

	/**
	 * Separator is matched by equality rather than by type. Anything unrecognized maps to -1,
	 * which createViewHolder turns into a skeleton row.
	 */
	fun <T> getItemViewType(item: T): Int = when (item) {
		is LeaderBoardInfo.Item.LeaderBoardResetDescHeaderItem -> 0
		is LeaderBoardInfo.Item.LeaderBoardUser -> 1
		is LeaderBoardInfo.Item.LeaderBoardHeaderTitle -> 2
		LeaderBoardInfo.Item.Separator -> 3
		is LeaderBoardInfo.Item.ProfileCommonFollow -> 4
		else -> -1
	}

	// US grouping with ',' as separator, plain digits if no DecimalFormat is available
	private fun formatScore(value: Long): String {
		// A new formatter is built on each call. For example, 1234567 becomes "1,234,567".
		val formatter = NumberFormat.getInstance(Locale.US) as? DecimalFormat ?: return value.toString()
		val symbols = formatter.decimalFormatSymbols
		symbols.groupingSeparator = ','
		formatter.decimalFormatSymbols = symbols
		return formatter.format(value)
	}

	/**
	 * The row callbacks for taps. isOwnerUser is also queried while binding to mark the owner's
	 * row and to hide its chat button.
	 */
	interface Listener {
		fun onClickSeeAll(listType: LeaderBoardCategoryEntity.UserType)
		fun onOpenProfile(user: LeaderBoardInfo.Item.LeaderBoardUser)
		fun onOpenProfile(user: LeaderBoardInfo.Item.ProfileCommonFollow)
		fun onClickFollow(userId: Long, followed: Boolean)
		fun onChatClick(userId: Long)
		fun isOwnerUser(userId: Long): Boolean
		fun joinToStream(streamId: Long)
	}

	companion object {
		/**
		 * Each call returns a new callback instance.
		 */
		fun createDiff(): DiffUtil.ItemCallback<LeaderBoardInfo.Item> = LeaderBoardDiffCallback()
	}
}
