/*
 * Feeds a RecyclerView a list of emoji, title and selectable value rows, and tracks which values
 * the user picks. getItemViewType picks a row type from the item's class and the multiSelect flag,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. Selection
 * lives in the adapter: lastItemPosition for the single pick and selectedItems for the
 * multi-select set, both keyed by adapter position. A tap updates that state, calls
 * notifyItemChanged so the affected rows redraw, then reports the current pick or set through
 * OnFillingListListener.
 */
package com.peltaza.app.filling.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.filling.data.model.ValueModel
import com.peltaza.app.filling.ui.FillingViewModel.FillingListItem
import com.peltaza.app.filling.ui.FillingViewModel.FillingListItem.Emoji
import com.peltaza.app.filling.ui.FillingViewModel.FillingListItem.Selectable
import com.peltaza.app.filling.ui.FillingViewModel.FillingListItem.Title
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class FillingListAdapter(
    private val listener: OnFillingListListener,
    private val multiSelect: Boolean
) : ListAdapter<FillingListItem, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        /**
         * Both callbacks compare whole items for equality, so an item whose content changes counts
         * as a different item, not an updated one.
         */
        val DIFF = object : DiffUtil.ItemCallback<FillingListItem>() {
            override fun areContentsTheSame(oldItem: FillingListItem, newItem: FillingListItem): Boolean =
                oldItem == newItem

            override fun areItemsTheSame(oldItem: FillingListItem, newItem: FillingListItem): Boolean =
                oldItem == newItem
        }

        private const val TYPE_EMOJI = 1
        private const val TYPE_TITLE = 2
        private const val TYPE_SINGLE_SELECT_ITEM = 3
        private const val TYPE_MULTI_SELECT = 4
    }

    /**
     * When multiSelect is set, every Selectable item gets the checkbox layout; otherwise it gets
     * the radio layout. The -1 fallback falls through to the EmptyViewHolder in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is Selectable -> if (!multiSelect) TYPE_SINGLE_SELECT_ITEM else TYPE_MULTI_SELECT
            is Title -> TYPE_TITLE
            is Emoji -> TYPE_EMOJI
            else -> -1
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Each branch checks both the holder type and the item type; if they disagree, the row is
        // left unbound.
        when (holder) {
            is EmojiViewHolder ->
                if (item is Emoji) {
                    holder.emojiTextView.text = item.emoji
                }
            is TitleViewHolder ->
                if (item is Title) {
                    holder.textTitle.text = item.title
                }
            is SelectableViewHolder ->
                if (item is Selectable) {
                    val itemModel = item.value
                    // A radio row is checked only when its position is the one stored as the last
                    // single pick.
                    holder.bind(lastItemPosition == position, item.value)
                    // The listener is replaced on every bind, so it always captures the position
                    // this holder is currently showing.
                    holder.itemView.onSingleClick {
                        // In single-select mode, tapping the row that is already picked does
                        // nothing. In multi-select mode, every tap goes through so it can toggle.
                        if (multiSelect || lastItemPosition != position) {
                            val lastSelectedItem = lastItemPosition
                            lastItemPosition = position
                            if (lastSelectedItem != -1) {
                                // The old row is redrawn so its control clears. Example: with row
                                // 2 picked, tapping row 5 sets lastItemPosition to 5, and then
                                // rows 2 and 5 are both rebound.
                                notifyItemChanged(lastSelectedItem)
                            }
                            notifyItemChanged(lastItemPosition)
                            if (multiSelect) {
                                // The tap toggles the position in the map. The map is
                                // insertion-ordered, so tapping rows 1, 3, then 1 again reports
                                // only the value at row 3.
                                if (selectedItems.containsKey(position)) {
                                    selectedItems.remove(position)
                                } else {
                                    selectedItems[position] = itemModel
                                }
                                listener.onMultipleItemsSelected(selectedItems.values.toList())
                            } else {
                                listener.onItemSelected(itemModel)
                            }
                        }
                    }
                }
            is MultiSelectableViewHolder ->
                if (item is Selectable) {
                    val itemModel = item.value
                    // A checkbox is checked when its position has an entry in selectedItems, no
                    // matter which row was tapped last.
                    holder.bind(selectedItems[position] != null, item.value)
                    holder.itemView.onSingleClick {
                        if (multiSelect || lastItemPosition != position) {
                            val lastSelectedItem = lastItemPosition
                            lastItemPosition = position
                            if (lastSelectedItem != -1) {
                                notifyItemChanged(lastSelectedItem)
                            }
                            // The rebind happens on a later layout pass, after the map below has
                            // been updated, so the checkbox shows the new toggle state.
                            notifyItemChanged(lastItemPosition)
                            if (multiSelect) {
                                if (selectedItems.containsKey(position)) {
                                    selectedItems.remove(position)
                                } else {
                                    selectedItems[position] = itemModel
                                }
                                listener.onMultipleItemsSelected(selectedItems.values.toList())
                            } else {
                                listener.onItemSelected(itemModel)
                            }
                        }
                    }
                }
        }
    }

    /**
     * The types returned by getItemViewType map one-to-one to layouts here; any other value gets
     * an EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_EMOJI -> EmojiViewHolder(parent.inflateView(R.layout.item_filling_emoji))
            TYPE_TITLE -> TitleViewHolder(parent.inflateView(R.layout.item_filling_title))
            TYPE_SINGLE_SELECT_ITEM ->
                SelectableViewHolder(parent.inflateView(R.layout.item_filling_selectable))
            TYPE_MULTI_SELECT ->
                MultiSelectableViewHolder(parent.inflateView(R.layout.item_filling_multiselectable))
            else -> EmptyViewHolder(parent.context)
        }

    class EmojiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val emojiTextView: TextView = itemView.findViewById(R.id.item_filling_emoji)
    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textTitle: TextView = itemView.findViewById(R.id.item_filling_title)
    }

    class SelectableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            isSelected: Boolean,
            value: ValueModel
        ) {
            radioButton.isChecked = isSelected
            // Visibility is set in both branches because holders are reused. Otherwise a row with
            // no emoji could keep a previous row's emoji visible.
            if (value.emoji.isNullOrEmpty()) {
                emoji.visibility = View.GONE
            } else {
                emoji.visibility = View.VISIBLE
                emoji.text = value.emoji
            }
            textValue.text = value.name
        }

        val emoji: TextView = itemView.findViewById(R.id.filling_single_emoji)
        val textValue: TextView = itemView.findViewById(R.id.filling_single_title)
        val radioButton: RadioButton = itemView.findViewById(R.id.filling_single_radio_button)
    }

    class MultiSelectableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            isSelected: Boolean,
            value: ValueModel
        ) {
            // The checkbox only mirrors the state passed in; taps are handled by the adapter's
            // click listener, not by the checkbox itself.
            checkBox.isChecked = isSelected
            if (value.emoji.isNullOrEmpty()) {
                emoji.visibility = View.GONE
            } else {
                emoji.visibility = View.VISIBLE
                emoji.text = value.emoji
            }

            textValue.text = value.name
        }

        val emoji: TextView = itemView.findViewById(R.id.filling_multi_emoji)
        val textValue: TextView = itemView.findViewById(R.id.filling_multi_title)
        val checkBox: CheckBox = itemView.findViewById(R.id.filling_multi_check_box)
    }

    /**
     * onItemSelected receives the single new pick. onMultipleItemsSelected receives the whole
     * current selection after each toggle, possibly empty.
     */
    interface OnFillingListListener {
        fun onItemSelected(model: ValueModel)
        fun onMultipleItemsSelected(models: List<ValueModel>)
    }

    /**
     * -1 means nothing has been picked yet, which is why the previous row is only redrawn when
     * this is not -1.
     */
    private var lastItemPosition = -1

    /**
     * The map is keyed by adapter position, not by value, so the selection stays tied to row
     * positions if the list is replaced.
     */
    private val selectedItems: MutableMap<Int, ValueModel> = mutableMapOf()
}
