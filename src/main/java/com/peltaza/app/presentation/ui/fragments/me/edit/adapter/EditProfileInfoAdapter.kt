/*
 * Shows a profile-editing list of four row kinds (section headers, key/value rows, an add-answer
 * button and answer rows) and passes row taps to an EditProfileInfoAdapterListener.
 * getItemViewType turns each item's type into a number 0 to 3, onCreateViewHolder inflates the
 * matching layout for that number, and onBindViewHolder fills the holder from the item at the same
 * position. Updates go through submitList, and the DiffUtil callback in the companion decides
 * which old and new rows count as the same row.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileAddAnswerButton
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileAnswer
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoHeader
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileItem
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string

class EditProfileInfoAdapter(
    val listener: EditProfileInfoAdapterListener
) : ListAdapter<EditProfileItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * The when has no else branch, so it compiles only while these four types cover every
     * EditProfileItem subtype; the numbers must stay in step with the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is EditProfileInfoHeader -> 0
            is EditProfileInfoText -> 1
            is EditProfileAddAnswerButton -> 2
            is EditProfileAnswer -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (holder) {
            is EditProfileInfoHeaderVH -> {
                // The cast cannot fail while getItemViewType and onCreateViewHolder keep header
                // items on this holder type.
                item as EditProfileInfoHeader
                holder.header.text = item.name
            }
            is EditProfileInfoValueVH -> {
                item as EditProfileInfoText
                val key = item.key
                holder.subTitle.text = holder.itemView.context.getString(
                    R.string.profile_extended_pattern, key.emoji, key.name
                )

                // A null, empty or whitespace-only displayValue falls back to the R.string.n_s
                // text, so the rule that follows never sees a missing value.
                if (key.displayValue == null || key.displayValue.isNullOrEmpty() || key.displayValue!!.isBlank()) {
                    holder.valueView.text = holder.valueView.string(R.string.n_s)
                } else if (key.type == "enum" && key.multiSelect == false) {
                    key.values.forEach {
                        if (it.id == key.enumValue) {
                            holder.valueView.text = it.name
                        }
                    }
                } else {
                    holder.valueView.text = key.displayValue
                }
                val listener = listener
                // The click handler is set again on each bind, so a recycled row opens the key of
                // the item it now shows.
                holder.itemView.onSingleClick {
                    listener.openBlock(key)
                }
            }
            is AddAnswerButtonVH -> {
                if (item is EditProfileAddAnswerButton) {
                    holder.addAnswerButton.onSingleClick {
                        holder.listener.onAddAnswer()
                    }
                }
            }
            is AnswerVH -> {
                // These holders keep the listener given at creation and use it on click instead of
                // the adapter's field.
                if (item is EditProfileAnswer) {
                    holder.questionTextView.text =
                        item.profileAnswer.emoji + " " + item.profileAnswer.title
                    holder.responseTextView.text = item.profileAnswer.answer
                    holder.deleteBtn.onSingleClick {
                        holder.listener.onAnswerDelete(item.profileAnswer)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> EditProfileInfoHeaderVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_edit_header, parent, false)
            )
            1 -> EditProfileInfoValueVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_edit_type_enum, parent, false)
            )
            2 -> AddAnswerButtonVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_edit_add_answer_button, parent, false),
                listener
            )
            3 -> AnswerVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_edit_answer, parent, false),
                listener
            )
            else -> throw IllegalArgumentException("viewType $viewType not supported")
        }
    }

    class EditProfileInfoHeaderVH(val view: View) : RecyclerView.ViewHolder(view) {
        val header = itemView.findViewById<TextView>(R.id.title)
    }

    class EditProfileInfoValueVH(val view: View) : RecyclerView.ViewHolder(view) {
        val subTitle = itemView.findViewById<TextView>(R.id.key)
        val valueView = itemView.findViewById<TextView>(R.id.value)
    }

    class AddAnswerButtonVH(
        val view: View,
        val listener: EditProfileInfoAdapterListener
    ) : RecyclerView.ViewHolder(view) {
        val addAnswerButton = itemView.findViewById<Button>(R.id.button_add_answer)
    }

    class AnswerVH(
        val view: View,
        val listener: EditProfileInfoAdapterListener
    ) : RecyclerView.ViewHolder(view) {
        val questionTextView = itemView.findViewById<TextView>(R.id.text_answer_question)
        val responseTextView = itemView.findViewById<TextView>(R.id.text_answer_response)
        val deleteBtn: View = itemView.findViewById(R.id.answer_delete)
    }

    companion object {
        /**
         * Two header or two text items can count as the same row; any other pair, including two
         * answer rows, counts as different, so DiffUtil redraws those rows on every submitted
         * list.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<EditProfileItem>() {
            override fun areItemsTheSame(oldItem: EditProfileItem, newItem: EditProfileItem): Boolean {
                if (oldItem is EditProfileInfoHeader && newItem is EditProfileInfoHeader) {
                    // Header names match without regard to case, so "Bio" and "bio" count as one
                    // row; a null old name never matches.
                    return oldItem.name?.equals(newItem.name, ignoreCase = true) == true
                }

                if (oldItem is EditProfileInfoText && newItem is EditProfileInfoText) {
                    // A text row with no selectedStringValue on either side is never matched, even
                    // if its other fields are equal.
                    val oldId = oldItem.key.selectedStringValue ?: return false
                    val newId = newItem.key.selectedStringValue ?: return false
                    // Two "string" keys match on selectedStringValue ignoring case, two "enum"
                    // keys match on enumValue alone, and any other pair of types needs the whole
                    // items to be equal.
                    return if (oldItem.key.type == "string" && newItem.key.type == "string") {
                        oldId.equals(newId, ignoreCase = true)
                    } else if (oldItem.key.type == "enum" && newItem.key.type == "enum") {
                        oldItem.key.enumValue == newItem.key.enumValue
                    } else {
                        oldItem == newItem
                    }
                }

                return false
            }

            override fun areContentsTheSame(oldItem: EditProfileItem, newItem: EditProfileItem): Boolean {
                // Only called for pairs that areItemsTheSame accepted; a false result makes
                // DiffUtil rebind that row.
                return oldItem == newItem
            }
        }
    }
}
