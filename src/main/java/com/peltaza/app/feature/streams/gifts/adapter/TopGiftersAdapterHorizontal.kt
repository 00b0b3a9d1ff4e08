/*
 * Shows a horizontal list of top gifters in a RecyclerView, where each slot holds either a real
 * gifter or an empty placeholder. Items are wrapped in the sealed TopGifterHolder: getItemViewType
 * maps each variant to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Both kinds of cell take their avatar size, badge size and badge icon
 * from the bound position, so a slot's look depends on where it sits as well as on its data. Taps
 * on real gifters go to the onUserClick callback passed to the constructor, and DIFF decides how
 * list updates are matched.
 */
package com.peltaza.app.feature.streams.gifts.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.LevelBadgeView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class TopGiftersAdapterHorizontal(
    val onUserClick: (SimpleUser) -> Unit
) :
    ListAdapter<TopGiftersAdapterHorizontal.TopGifterHolder, RecyclerView.ViewHolder>(
        DIFF
    ) {

    /**
     * The when is exhaustive over the sealed class and has no else branch, so adding a new
     * TopGifterHolder subtype will not compile until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is TopGifterHolder.TopGifter -> VIEW_TYPE_TOP_GIFTER
        is TopGifterHolder.EmptyTopGifter -> VIEW_TYPE_EMPTY_TOP_GIFTER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // Both checks are needed because the holder comes from the view type, but the item is read
        // again by position.
        if (holder is TopGifterViewHolder && item is TopGifterHolder.TopGifter) {
            with(holder) {
                val user = item.user
                // The level config feeds both the avatar frame URL and the level badge below.
                val levelConfig = StreamLevelHelper.getLevelConfig(user.level)

                // VIP users get a badge frame, everyone else the level frame
                val delegate: PeltazaUserAvatarViewDelegate = if (user.isVip == true) {
                    BadgeUserAvatarDelegateImpl(
                        R.string.vip,
                        R.color.gray_carbon,
                        R.color.gray_40,
                        Color.parseColor("#000000")
                )
                } else {
                    LevelUserAvatarDelegateImpl()
                }
                photo.attachDelegate(delegate)
                // The frame URL travels as a named pair next to the image.
                photo.loadAvatar(user.user.image, "levelFrameUrl" to levelConfig.levelFrameSrc)
                levelBadge.updateLevelConfiguration(levelConfig.toLevelConfig())
                name.text = user.user.name
                // Icon and sizes come from bindingAdapterPosition, not from the user, so the same
                // gifter looks different at a different index.
                badge.setImageResource(createReorderedBadgeIcons(bindingAdapterPosition))
                badge.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = adaptIconsHeightToPosition(bindingAdapterPosition).toInt()
                    width = adaptIconsWidthToPosition(bindingAdapterPosition).toInt()

                }
                photo.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    val size = adaptViewSizeToPosition(bindingAdapterPosition).toInt()
                    height = size
                    width = size
                }

                // The listener is set again on every bind, so a tap always reports the SimpleUser
                // of the item bound at that moment.
                itemView.onSingleClick { onUserClick(user.user) }
            }
        } else if (holder is EmptyTopGifterViewHolder) {
            with(holder) {
                name.text = itemView.context.getString(
                    when (bindingAdapterPosition) {
                        0 -> R.string.top_gifters_medal_silver
                        1 -> R.string.top_gifters_medal_gold
                        2 -> R.string.top_gifters_medal_bronze
                        else -> 0
                    }
                )

                badge.setImageResource(createReorderedBadgeIcons(bindingAdapterPosition))


                avatarPlaceholder.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    val size = adaptViewSizeToPosition(bindingAdapterPosition).toInt()
                    height = size
                    width = size
                }

                // Only position 1 gets the larger 24dp padding, and every other position gets
                // 16dp, so the help icon's inset follows the slot.
                val padding = when (bindingAdapterPosition) {
                    1 -> ctx.resources.getDimension(R.dimen.margin24dp).toInt()
                    else -> ctx.resources.getDimension(R.dimen.margin16dp).toInt()
                }
                avatarPlaceholder.setPadding(padding, padding, padding, padding)
                avatarPlaceholder.setImageResource(R.drawable.ic_help_24_px_1)
                badge.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = adaptIconsHeightToPosition(bindingAdapterPosition).toInt()
                    width = adaptIconsWidthToPosition(bindingAdapterPosition).toInt()
                }
            }
        }
    }

    /**
     * Reads the adapter's own onUserClick and hands it to the gifter holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        with(parent) {
            val onUserClick = onUserClick

            when (viewType) {
                VIEW_TYPE_TOP_GIFTER -> TopGifterViewHolder(
                    parent.inflateView(R.layout.item_top_gifters_cell),
                    onUserClick
                )

                VIEW_TYPE_EMPTY_TOP_GIFTER -> EmptyTopGifterViewHolder(
                    parent.inflateView(R.layout.item_top_gifters_cell_empty)
                )

                else -> EmptyViewHolder(parent.context) // Unsupported View Type
            }
        }

    companion object {

        val DIFF = object : DiffUtil.ItemCallback<TopGifterHolder>() {

            // Two EmptyTopGifter items are never treated as the same item, so changing one
            // placeholder into another counts as a removal plus an insertion. Two gifters match
            // when their user ids are equal.
            override fun areItemsTheSame(oldItem: TopGifterHolder, newItem: TopGifterHolder): Boolean =
                oldItem is TopGifterHolder.TopGifter
                        && newItem is TopGifterHolder.TopGifter
                        && oldItem.user.id == newItem.user.id

            // Uses equals. For TopGifter this is data-class equality on the wrapped user, and the
            // EmptyTopGifter singleton equals only itself.
            override fun areContentsTheSame(oldItem: TopGifterHolder, newItem: TopGifterHolder): Boolean =
                oldItem == newItem
        }

        const val VIEW_TYPE_TOP_GIFTER = 1
        const val VIEW_TYPE_EMPTY_TOP_GIFTER = 2
    }

    /**
     * EmptyTopGifter is a single shared object for a slot with no gifter, and TopGifter wraps one
     * stream user.
     */
    sealed class TopGifterHolder {
        object EmptyTopGifter : TopGifterHolder()
        data class TopGifter(val user: LiveStreamUser) : TopGifterHolder()
    }

    /**
     * Holds the views of a filled cell, which are looked up once when the holder is created.
     */
    class TopGifterViewHolder(
        view: View,
        val onUserClick: (SimpleUser) -> Unit
    ) : BaseTopGifterViewHolder(view) {

        val photo: PeltazaUserAvatarView = itemView.findViewById(R.id.top_gifter_avatar)
        val name: TextView = itemView.findViewById(R.id.top_gifter_name)
        val badge: ImageView = itemView.findViewById(R.id.top_gifter_badge)
        val levelBadge: LevelBadgeView = itemView.findViewById(R.id.top_gifter_level_badge)

    }

    /**
     * Holds the placeholder cell's views. Its avatar slot is a plain ImageView that shows the help
     * icon.
     */
    class EmptyTopGifterViewHolder(view: View) : BaseTopGifterViewHolder(view) {

        val badge: ImageView = itemView.findViewById(R.id.top_gifter_badge)
        val avatarPlaceholder: ImageView = itemView.findViewById(R.id.top_gifter_avatar)
        val name: TextView = itemView.findViewById(R.id.top_gifter_name)

    }
}
