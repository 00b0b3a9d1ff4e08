/*
 * Renders a list of registration step items as section titles, selectable rows with an emoji, name
 * and radio button, or skeleton placeholders. getItemViewType picks a view type code for each item
 * and onCreateViewHolder inflates the matching holder. Selection is single-choice and kept only in
 * lastItemPosition. A tap on a row goes through selectItem, which redraws the old and new rows and
 * reports the chosen item's id and name to the listener.
 */
package com.peltaza.app.presentation.ui.fragments.filling

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.filling.data.model.ValueModel
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.showEmoji

class RegStepItemAdapter(val eventListener: OnAdditionalStepListener) :
    ListAdapter<UserSpecialityViewModel.RegStepItem, RecyclerView.ViewHolder>(Diff_Callback) {

    /**
     * Adapter position of the selected simple row, or -1 when none is selected; nothing in this
     * class resets it when a new list arrives, so it follows a position, not an item.
     */
    var lastItemPosition: Int = -1

    /**
     * The codes returned here must match the branches in onCreateViewHolder; any unlisted subtype
     * falls back to 3 and shows as a small skeleton.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is UserSpecialityViewModel.RegStepItem.SimpleItem -> 5
            is UserSpecialityViewModel.RegStepItem.TitleItem -> 2
            is UserSpecialityViewModel.RegStepItem.SkeletonItem -> 3
            is UserSpecialityViewModel.RegStepItem.SkeletonTitleItem -> 4
            else -> 3
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            3 -> {
                val view = parent.inflateView(R.layout.item_skeleton_small)
                SkeletonItemViewHolder(view)
            }
            4 -> {
                val view = parent.inflateView(R.layout.item_skeleton_title_large)
                SkeletonTitleViewHolder(view)
            }
            5 -> {
                SimpleDataStepViewHolder(
                    parent.inflateView(R.layout.item_additional_reg_step_item),
                    eventListener
                )
            }
            2 -> {
                TitleStepViewHolder(parent.inflateView(R.layout.item_additional_reg_step_item_title))
            }
            else -> {
                EmptyViewHolder(parent.context)
            }
        }
    }

    override fun onBindViewHolder(holderSimple: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // Dispatches on the holder type first, then checks the item type, so a holder paired with
        // an unexpected item is left as it was.
        when (holderSimple) {
            is TitleStepViewHolder -> {
                when (item) {
                    is UserSpecialityViewModel.RegStepItem.TitleItem ->
                        holderSimple.apply {
                            regStepTitle.text = item.title
                        }
                    else -> {}
                }
            }
            is SimpleDataStepViewHolder -> {
                when (item) {
                    is UserSpecialityViewModel.RegStepItem.SimpleItem -> {
                        holderSimple.apply {
                            val data: ValueModel = item.data
                            // For example, with lastItemPosition 2 only the row at position 2
                            // shows a checked radio button; every other simple row is unchecked on
                            // bind.
                            val isSelected = lastItemPosition == position

                            emojiTextView.showEmoji(data.emoji)
                            titleTextView.text = data.name

                            radioBtn.isChecked = isSelected

                            // The listener captures the position from this bind, and each rebind
                            // replaces it.
                            holderSimple.itemView.onSingleClick {
                                selectItem(position)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Does nothing for a tap on the row already selected or on a non-simple row.
     */
    fun selectItem(position: Int) {
        if (lastItemPosition == position) return
        val item = getItem(position)
        when (item) {
            is UserSpecialityViewModel.RegStepItem.SimpleItem -> {
                val prev = lastItemPosition
                lastItemPosition = position

                // Both rows are refreshed so their radio buttons rebind: moving from 1 to 4
                // redraws rows 1 and 4, and on the first selection prev is -1, so only the new row
                // is redrawn.
                if (prev != -1) notifyItemChanged(prev)
                notifyItemChanged(position)

                // A null name is reported as an empty string.
                eventListener.onStepClick(item.data.id, item.data.name ?: "")
            }
            else -> {}
        }

    }

    companion object {
        /**
         * Items count as the same only when they are the same instance, so a fresh list of equal
         * objects is treated as all removed and reinserted.
         */
        val Diff_Callback =
            object : DiffUtil.ItemCallback<UserSpecialityViewModel.RegStepItem>() {
                override fun areItemsTheSame(
                    oldItem: UserSpecialityViewModel.RegStepItem,
                    newItem: UserSpecialityViewModel.RegStepItem
                ): Boolean = oldItem === newItem

                override fun areContentsTheSame(
                    oldItem: UserSpecialityViewModel.RegStepItem,
                    newItem: UserSpecialityViewModel.RegStepItem
                ): Boolean = oldItem == newItem
            }
    }

    class SimpleDataStepViewHolder(view: View, val eventListener: OnAdditionalStepListener) :
        RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = itemView.findViewById(R.id.reg_step_title)

        val emojiTextView: TextView = itemView.findViewById(R.id.reg_step_emoji)

        val radioBtn: RadioButton = itemView.findViewById(R.id.reg_step_radio_button)
    }

    class TitleStepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var regStepTitle: TextView = itemView.findViewById(R.id.reg_step_data_title)
    }

    class SkeletonItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SkeletonTitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Receives the id and name of the step the user selected.
     */
    interface OnAdditionalStepListener {
        fun onStepClick(id: Int, name: String)
    }
}
