/*
 * Shows the recommended-profiles list in a RecyclerView, giving each RecommendedProfileUiModel
 * subtype its own view type, layout and view holder. getItemViewType picks an int per subtype,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it by matching on
 * the holder class and safe-casting the item. Profile rows switch the avatar between a live badge
 * that joins the stream and a plain avatar. DIFF_CALLBACK lets ListAdapter work out row changes
 * when it is given a new list.
 */
package com.peltaza.app.randomtalk.ui.adapter

import android.graphics.Color
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.randomtalk.RecommendedProfileFeatureWrapper
import com.peltaza.app.randomtalk.ui.RecommendedProfileUiModel
import com.peltaza.app.randomtalk.ui.adapter.vh.RecommendedDialogsTipViewHolder
import com.peltaza.app.randomtalk.ui.adapter.vh.RecommendedProfilesViewHolder
import com.peltaza.app.randomtalk.ui.adapter.vh.TitleViewHolder
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.selectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate

import timber.log.Timber

class RecommendedProfilesAdapter(private val featureListener: RecommendedProfileFeatureWrapper) :
    ListAdapter<RecommendedProfileUiModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Each constant must match a case in onCreateViewHolder; -1 has no case there and so gets an
     * EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is RecommendedProfileUiModel.RecommendedProfileItem -> VIEW_TYPE_RANDOM_TALK_ITEM
            is RecommendedProfileUiModel.RecommendedProfileTooltip -> VIEW_TYPE_RANDOM_TALK_TIPS
            is RecommendedProfileUiModel.RecommendedProfileTitle -> VIEW_TYPE_PROFILE_TITLE
            else -> -1
        }
    }

    /**
     * Dispatches on the holder's class, then safe-casts the item; if the item's subtype doesn't
     * match the holder, the let block is skipped and the holder keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel = getItem(position)
        when (holder) {
            is RecommendedDialogsTipViewHolder -> (uiModel as? RecommendedProfileUiModel.RecommendedProfileTooltip)?.let {
                holder.title.text = it.title
                holder.description.text = it.description
            }
            is RecommendedProfilesViewHolder -> (uiModel as? RecommendedProfileUiModel.RecommendedProfileItem)?.let { uiModel ->
                val randTalk  = uiModel.randTalk
                holder.userAvatar.apply {
                    // The if runs before attachDelegate receives its result, so the avatar's
                    // background and click handler are already set when the chosen delegate is
                    // attached.
                    attachDelegate(
                        if (randTalk.isOnLiveStream == true) {
                            holder.userAvatar.apply {
                                setBackgroundResource(selectableItemBackgroundBorderlessResource)
                                onSingleClick {
                                    // A live user with no streamId joins stream 0.
                                    featureListener.joinToStream(randTalk.streamId ?: 0)
                                }
                            }
                            // Live users get a badge delegate labelled with the live string
                            // resource.
                            BadgeUserAvatarDelegateImpl(
                                R.string.live,
                                R.color.purePink,
                                0,
                                Color.parseColor("#ff0096")
                            )
                        } else {
                            // A holder recycled from a live user drops that user's ripple and click.
                            holder.userAvatar.apply {
                                background = null
                                setOnClickListener(null)
                                isClickable = false
                            }
                            DefaultUserAvatarDelegateImpl()
                        }
                    )
                    loadAvatar(randTalk.image)
                }
                holder.userName.text = randTalk.name
                holder.dialogHint.text = randTalk.lastMessage
                // Tapping the row opens the chat with that user.
                holder.itemView.onSingleClick {
                    featureListener.onRecommendedProfileClick(randTalk.userId)
                }
            }

            is TitleViewHolder -> (uiModel as? RecommendedProfileUiModel.RecommendedProfileTitle)?.let {
                // A null title binds as an empty string.
                holder.bind(it.title.orEmpty())
            }
            else -> Timber.e("Can't bind ${holder::class.java.name} inside ${RecommendedProfilesBinder.Companion::class.java.simpleName}")
        }
    }

    /**
     * Item and tip holders receive featureListener; the title holder and the fallback get none.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_RANDOM_TALK_ITEM -> RecommendedProfilesViewHolder(
                parent.inflateView(R.layout.item_random_talk_dialog),
                featureListener
            )
            VIEW_TYPE_RANDOM_TALK_TIPS -> RecommendedDialogsTipViewHolder(
                parent.inflateView(R.layout.item_random_talk_tip),
                featureListener
            )
            VIEW_TYPE_PROFILE_TITLE -> TitleViewHolder(parent.inflateView(R.layout.item_dialog_title))
            else -> EmptyViewHolder(parent.context)
        }

    companion object {
        private const val VIEW_TYPE_RANDOM_TALK_ITEM: Int = 1
        private const val VIEW_TYPE_RANDOM_TALK_TIPS: Int = 2
        private const val VIEW_TYPE_PROFILE_TITLE: Int = 3

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RecommendedProfileUiModel>() {
            override fun areItemsTheSame(
                oldItem: RecommendedProfileUiModel,
                newItem: RecommendedProfileUiModel
            ): Boolean {
                // Profiles match on userId plus streamId. For example, user 7 going from streamId
                // null to 42 counts as one row removed and a new one inserted, not as an update.
                if (oldItem is RecommendedProfileUiModel.RecommendedProfileItem &&
                    newItem is RecommendedProfileUiModel.RecommendedProfileItem
                ) {
                    val newRandTalk = newItem.randTalk
                    val oldRandTalk = oldItem.randTalk
                    return newRandTalk.userId == oldRandTalk.userId &&
                            newRandTalk.streamId == oldRandTalk.streamId
                }
                // Any tooltip matches any other tooltip, and any title matches any title, so such
                // rows are updated in place; rows of different subtypes never match.
                return (oldItem is RecommendedProfileUiModel.RecommendedProfileTooltip &&
                        newItem is RecommendedProfileUiModel.RecommendedProfileTooltip) ||
                        (oldItem is RecommendedProfileUiModel.RecommendedProfileTitle &&
                                newItem is RecommendedProfileUiModel.RecommendedProfileTitle)
            }

            override fun areContentsTheSame(
                oldItem: RecommendedProfileUiModel,
                newItem: RecommendedProfileUiModel
            ): Boolean {
                // Uses data-class equality. For profile items this compares randTalk by reference,
                // since the entity class defines no equals, so a freshly loaded entity always
                // counts as changed and is rebound.
                return oldItem == newItem
            }
        }
    }
}
