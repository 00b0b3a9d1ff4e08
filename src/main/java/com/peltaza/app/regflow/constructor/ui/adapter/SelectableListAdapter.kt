/*
 * Displays a registration step's titles and answers in a RecyclerView, with radio-button rows for
 * a single choice or check-box rows for several choices, chosen by the constructor flag.
 * getItemViewType maps each ListItem to one of three view-type constants, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder and sets its click handler.
 * The selection state lives in the adapter, not in the items: lastItemPosition marks the checked
 * single-select row, and selectedItems holds the multi-select answers keyed by adapter position.
 * Each accepted click updates that state, asks RecyclerView to rebind the affected rows, and then
 * reports the current selection through OnSelectedListCallback.
 */
package com.peltaza.app.regflow.constructor.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.regflow.constructor.ui.fragment.SelectableListFragment.ListItem
import com.peltaza.app.regflow.data.RegflowListAnswer
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.showEmoji
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick

class SelectableListAdapter(
    private val callback: OnSelectedListCallback,
    private val multiselect: Boolean
) :
    ListAdapter<ListItem, RecyclerView.ViewHolder>(Diff_Callback) {

    /**
     * Multi-select picks, keyed by the adapter position at which they were clicked rather than by
     * answer id. Because mutableMapOf keeps insertion order, the reported list follows the order
     * in which the answers were first picked.
     */
    private val selectedItems: MutableMap<Int, RegflowListAnswer> = mutableMapOf()
    /**
     * Position of the checked single-select row, where -1 means none. The field is public and
     * mutable, so a value set before binding shows that row as checked when it is first bound.
     */
    var lastItemPosition: Int = -1

    /**
     * Answers take their view type from the constructor flag, so one adapter never mixes radio
     * rows and check-box rows. Titles always get TYPE_TITLE.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ListItem.Answer -> if (multiselect) {
                TYPE_MULTI
            } else {
                TYPE_SINGLE
            }
            is ListItem.Title -> TYPE_TITLE
        }
    }

    /**
     * Any view type other than the three constants falls back to EmptyViewHolder. getItemViewType
     * returns only those three, so this adapter's own items never reach that branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SINGLE -> SingleSelectViewHolder(
                parent.inflateView(R.layout.item_regflow_single_select_text_item),
                callback
            )
            TYPE_MULTI -> MultiSelectViewHolder(
                parent.inflateView(
                    R.layout.item_regflow_multi_select_text_item
                ),
                callback
            )
            TYPE_TITLE -> TitleStepViewHolder(
                parent.inflateView(R.layout.item_regflow_title)
            )
            else -> EmptyViewHolder(parent.context)
        }

    }

    /**
     * Binding a row also replaces its click handler, and that handler captures the position passed
     * here. When notifyItemChanged triggers a rebind, both the checked state and the captured
     * position are refreshed.
     */
    override fun onBindViewHolder(holderSimple: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ListItem.Answer -> {
                when (holderSimple) {
                    is SingleSelectViewHolder -> {
                        val answerItem = item.answer
                        // Example: with lastItemPosition 2, only the row bound at position 2 shows
                        // its radio button checked.
                        val checked = (lastItemPosition == position)

                        with(holderSimple) {
                            emojiTextView.showEmoji(answerItem.emoji)

                            titleTextView.text = answerItem.text

                            radioBtn.isChecked = checked

                            itemView.onSingleClick {
                                // In single-select mode a click on the already selected item is ignored
                                if (!multiselect && lastItemPosition == position) return@onSingleClick

                                // Keeping the old position lets both rows rebind. Moving the
                                // choice from 1 to 4 notifies row 1 so its radio button clears,
                                // and row 4 so it becomes checked. An old value of -1 means no row
                                // needs clearing.
                                val oldPos = lastItemPosition
                                lastItemPosition = position

                                if (oldPos != -1) {
                                    notifyItemChanged(oldPos)
                                }
                                notifyItemChanged(position)
                                if (multiselect) {
                                    if(selectedItems.containsKey(position)) {
                                        selectedItems.remove(position)
                                    } else {
                                        selectedItems[position] = item.answer
                                    }
                                    callback.onMultipleItemsSelected(selectedItems.values.toList())
                                } else {
                                    // The callback receives the answer object, not its position.
                                    callback.onSingleItemSelected(item.answer)
                                }
                            }
                        }
                    }

                    is MultiSelectViewHolder -> {
                        val answerItem = item.answer
                        // A row counts as checked whenever its position has an entry in
                        // selectedItems.
                        val checked = (selectedItems[position] != null)

                        with(holderSimple) {
                            emojiTextView.showEmoji(answerItem.emoji)

                            titleTextView.text = answerItem.text

                            checkBox.isChecked = checked

                            itemView.onSingleClick {
                                // In single-select mode a click on the already selected item is ignored
                                if (!multiselect && lastItemPosition == position) return@onSingleClick

                                // lastItemPosition is updated here as well, so both the previously
                                // clicked row and the current row are rebound and read their check
                                // state from selectedItems again.
                                val oldPos = lastItemPosition
                                lastItemPosition = position

                                if (oldPos != -1) {
                                    notifyItemChanged(oldPos)
                                }
                                notifyItemChanged(position)
                                if (multiselect) {
                                    // Clicks toggle a position. For example, clicks on rows 0, 3
                                    // and 0 leave only position 3, and the callback reports a
                                    // one-element list.
                                    if(selectedItems.containsKey(position)) {
                                        selectedItems.remove(position)
                                    } else {
                                        selectedItems[position] = item.answer
                                    }
                                    callback.onMultipleItemsSelected(selectedItems.values.toList())
                                } else {
                                    callback.onSingleItemSelected(item.answer)
                                }
                            }
                        }
                    }
                }
            }

            is ListItem.Title -> {
                if (holderSimple is TitleStepViewHolder) {
                    with(holderSimple) {
                        val textTitle = item.title
                        val textTitleEmoji = item.emoji

                        regStepTitle.text = textTitle

                        // Both branches set the emoji view's state explicitly, so a recycled title
                        // holder never keeps the emoji of the title it showed before.
                        if (textTitleEmoji != null && textTitleEmoji.isNotEmpty()) {
                            regStepTitleEmoji.visible()
                            regStepTitleEmoji.text = textTitleEmoji
                        } else {
                            regStepTitleEmoji.gone()
                        }
                    }
                }
            }
        }


    }

    /**
     * Each accepted click calls exactly one of these methods: onSingleItemSelected from radio
     * rows, or onMultipleItemsSelected with the full current selection from check-box rows.
     */
    interface OnSelectedListCallback {
        fun onSingleItemSelected(answer: RegflowListAnswer)

        fun onMultipleItemsSelected(answers: List<RegflowListAnswer>)
    }

    class MultiSelectViewHolder(view: View, val callback: OnSelectedListCallback) :
        RecyclerView.ViewHolder(view) {
        /**
         * Each holder looks up its views once, so binding only sets text, emoji and the checked
         * state.
         */
        val titleTextView: TextView = itemView.findViewById(R.id.regflow_multi_title)
        val emojiTextView: TextView = itemView.findViewById(R.id.regflow_multi_emoji)
        val checkBox: RadioButton = itemView.findViewById(R.id.regflow_multi_check_box)
    }

    class SingleSelectViewHolder(view: View, val callback: OnSelectedListCallback) :
        RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = itemView.findViewById(R.id.regflow_single_title)
        val emojiTextView: TextView = itemView.findViewById(R.id.regflow_single_emoji)
        val radioBtn: RadioButton =
            itemView.findViewById(R.id.regflow_single_radio_button)
    }

    class TitleStepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val regStepTitle: TextView = itemView.findViewById(R.id.reg_step_data_title)
        val regStepTitleEmoji: AppCompatTextView =
            itemView.findViewById(R.id.reg_step_data_title_emoji)
    }

    companion object {
        /**
         * These values only need to be distinct from each other. They link getItemViewType to
         * onCreateViewHolder.
         */
        private const val TYPE_SINGLE = 1
        private const val TYPE_MULTI = 2
        private const val TYPE_TITLE = 3

        /**
         * Items match only when they are the same instance. A new list of equal but newly created
         * objects therefore makes DiffUtil treat every row as removed and reinserted, while
         * contents are compared with equals.
         */
        val Diff_Callback = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
