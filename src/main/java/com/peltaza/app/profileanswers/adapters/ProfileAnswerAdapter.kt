/*
 * Shows a header row and question rows in a diffed list, choosing the holder from each item's
 * viewType. onCreateViewHolder maps type 1 to a header holder and type 2 to a question holder, and
 * throws on any other type. onBindViewHolder fills question rows with emoji and title and routes
 * taps to the listener passed in.
 */
package com.peltaza.app.profileanswers.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.profileanswers.entity.ProfileAnswerItem
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.ui.adapters.SimpleDiffCallback
import com.peltaza.app.ui.inflateView

class ProfileAnswerAdapter(
    val itemListener: (ProfileAnswerItemEntity)->Unit
): ListAdapter<ProfileAnswerItem, RecyclerView.ViewHolder>(SimpleDiffCallback<ProfileAnswerItem>()){

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when {
            // Headers carry no data, so binding them does nothing.
            item is ProfileAnswerItem.Header && holder is HeaderViewHolder -> Unit //noop
            item is ProfileAnswerItem.Question && holder is AnswerViewHolder -> {
                // The listener is set again on every bind, so a recycled row reports the item it
                // currently shows.
                holder.itemView.setOnClickListener {
                    holder.itemListener.invoke(item.entity)
                }
                // For example, an emoji and the title Pets give the emoji, a space, then Pets.
                holder.promptQuestionTextView.text =
                    item.entity.emoji + " " + item.entity.title

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> HeaderViewHolder(
                parent.inflateView(R.layout.item_profile_answer_header)
            )

            2 -> AnswerViewHolder(
                containerView = parent.inflateView(R.layout.item_profile_answer_question),
                itemListener = itemListener
            )

            else -> throw IllegalStateException("view type $viewType not supported")
        }
}
