/*
 * Shows invite entries as a header, a user row, an empty row or a skeleton row, with one holder
 * type for each kind. ListAdapter diffs each new list by id and by equality. When only a user
 * row's check state differs, the diff sends a Change payload and the row updates just its
 * checkbox. Otherwise the row is bound in full with avatar, name, diamonds and check state. Row
 * and checkbox taps pass the user and the wanted check state to the callback.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.versus.ui.VersusInviteItem
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.inflateView

import timber.log.Timber

class VersusInviteAdapter(
    val callback: OnVersusInviteCallback
) : ListAdapter<VersusInviteItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Holds the item before and after one diff. VersusInviteUserViewHolder.payload reads old from
     * the first queued Change and newValue from the last.
     */
    data class Change<T>(
        val old: T,
        val newValue: T
    ) {
        override fun toString(): String = "Change(old=$old, new=$newValue)"
    }

    companion object {
        /**
         * getItemViewType and onCreateViewHolder must map each item kind to the same id. Any other
         * id gets an EmptyViewHolder.
         */
        private const val VIEW_TYPE_HEADER = 5001
        private const val VIEW_TYPE_ITEM = 5002
        private const val VIEW_TYPE_EMPTY = 5003
        private const val VIEW_TYPE_SKELETON = 5004

        private val diffCallback = object : DiffUtil.ItemCallback<VersusInviteItem>() {
            override fun areItemsTheSame(
                oldItem: VersusInviteItem,
                newItem: VersusInviteItem
            ): Boolean {
                // Items match by id(), so a row that keeps its id is updated in place rather than
                // removed and inserted.
                return oldItem.id() == newItem.id()
            }

            override fun areContentsTheSame(
                oldItem: VersusInviteItem,
                newItem: VersusInviteItem
            ): Boolean {
                // Uses full equality, so a change in any field, isChecked included, marks the row
                // as changed and leads to getChangePayload.
                return oldItem == newItem
            }

            override fun getChangePayload(
                oldItem: VersusInviteItem,
                newItem: VersusInviteItem
            ): Any? {
                // A change of the check state alone sends its old and new item as the payload. The
                // user row reads this pair to update only its checkbox. Any other change (diamonds,
                // name, avatar) sends none, so the row is bound in full.
                return if (oldItem is VersusInviteItem.Item && newItem is VersusInviteItem.Item &&
                    oldItem.user == newItem.user
                ) Change(
                    old = oldItem,
                    newValue = newItem
                ) else null
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> VersusInviteHeaderViewHolder(parent.inflateView(R.layout.item_header_versus_invite))
            VIEW_TYPE_ITEM -> VersusInviteUserViewHolder(
                parent.inflateView(R.layout.item_versus_invite),
                callback
            )
            VIEW_TYPE_EMPTY -> VersusEmptyItemViewHolder(parent.inflateView(R.layout.item_versus_invite_list_empty))
            VIEW_TYPE_SKELETON -> VersusSkeletonItem(parent.inflateView(R.layout.item_versus_invite_skeleton))
            else -> EmptyViewHolder(parent.context)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This when is used as a value and has no else branch, so it must cover every kind of
        // item.
        return when (val item = getItem(position)) {
            is VersusInviteItem.Header -> VIEW_TYPE_HEADER
            is VersusInviteItem.Item -> VIEW_TYPE_ITEM
            VersusInviteItem.Empty -> VIEW_TYPE_EMPTY
            VersusInviteItem.Skeleton -> VIEW_TYPE_SKELETON
        }
    }

    /**
     * A full bind. Only user rows carry data; header, empty and skeleton rows keep their layout as
     * inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VersusInviteUserViewHolder -> {
                val item = getItem(position)
                if (item is VersusInviteItem.Item) {
                    val user = item.user.user
                    Glide.with(holder.itemView)
                        .load(user.image)
                        .into(holder.userAvatar)
                    holder.userName.text = user.name
                    holder.diamonds.text = item.user.diamonds.toString()
                    holder.checkBox.isChecked = item.isChecked
                    // Both listeners are set again on each full bind, so they refer to this row's
                    // user. A row tap asks for the opposite of the box's state: an unchecked box
                    // sends true. The box itself stays as it is until a new list is bound.
                    holder.itemView.setOnClickListener {
                        holder.callback.onItemChecked(user, !holder.checkBox.isChecked)
                    }
                    // By the time this runs, the checkbox has already toggled itself, so its
                    // current state is the wanted one.
                    holder.checkBox.setOnClickListener {
                        holder.callback.onItemChecked(user, holder.checkBox.isChecked)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, this falls back to the full bind. With payloads, only user rows use
        // them, and RecyclerView may deliver several changes queued before one bind.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads) else {
            when (holder) {
                is VersusInviteUserViewHolder -> {
                    runCatching {
                        // The generic cast is not checked, so a payload of another type fails when
                        // payload() reads an element. runCatching logs that with Timber and leaves
                        // the row unchanged.
                        holder.payload(payloads as List<Change<VersusInviteItem.Item>>)
                    }.onFailure { Timber.e(it) }
                }
            }
        }
    }
}
