package com.peltaza.app.fastanswer.ui.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity.UiState
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.inflateView

/**
 * Paged adapter for fast-answer users. DiffCallback keys rows by userId, so each row follows its
 * user across list updates.
 */
class FastAnswerAdapter(val listener: FastAnswerEventListener) :
    PagingDataAdapter<FastAnswerUserEntity, RecyclerView.ViewHolder>(DiffCallback) {

    interface FastAnswerEventListener {
        fun onProfilePhotoClick(userId: Long, itemPosition: Int)
    }

    /**
     * Returns null for any position outside 0 until itemCount instead of throwing. Inside that
     * range getItem can still be null for a paging placeholder.
     */
    fun getItemByPosition(position: Int): FastAnswerUserEntity? {
        return if (position in 0 until itemCount) {
            getItem(position)
        } else {
            null
        }
    }

    /**
     * A null item (placeholder) binds nothing, so the holder keeps whatever it last showed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val typedHolder = (holder as FastAnswerViewHolder)
        getItem(position)?.let { item ->
            typedHolder.run {
                userPhoto.glide(item.urlB, true)
                userMessage.text = item.lastMessage
                val uiState = item.answered
                handleTextMessageBounds(userMessage.lineCount)
                userPhoto.onSingleClick {
                    // Only react while the item is actually visible on screen
                    val rect = Rect()
                    constraintLayout.getHitRect(rect)
                    if (constraintLayout.getLocalVisibleRect(rect)) {
                        // bindingAdapterPosition is read at click time, so it reflects moves made
                        // after this bind.
                        listener.onProfilePhotoClick(item.userId, bindingAdapterPosition)
                    }
                }
                handleCheck(uiState)
            }
        }
    }

    companion object {
        val DiffCallback = object : DiffUtil.ItemCallback<FastAnswerUserEntity>() {
            override fun areItemsTheSame(oldItem: FastAnswerUserEntity, newItem: FastAnswerUserEntity): Boolean =
                oldItem.userId == newItem.userId

            override fun areContentsTheSame(oldItem: FastAnswerUserEntity, newItem: FastAnswerUserEntity): Boolean =
                oldItem == newItem

            // Carries both items so the payload bind can compare the answered state.
            override fun getChangePayload(
                oldItem: FastAnswerUserEntity,
                newItem: FastAnswerUserEntity
            ): Any {
                return Change(oldItem, newItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FastAnswerViewHolder(parent.inflateView(R.layout.item_fast_answer), listener)
    }

    class FastAnswerViewHolder(view: View, val listener: FastAnswerEventListener) : RecyclerView.ViewHolder(view) {
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.item_cl)
        val userPhoto = itemView.findViewById<ImageView>(R.id.user_photo)
        val userMessage = itemView.findViewById<TextView>(R.id.user_message)
        val checkedView = itemView.findViewById<ImageView>(R.id.user_checked)

        fun handleCheck(uiState: UiState) {
            val image = when (uiState) {
                UiState.CHECKED -> R.drawable.ic_check_white_24dp
                UiState.SKIPPED -> R.drawable.ic_close
                // 0 leaves no image; the view is also faded to alpha 0 below.
                UiState.UNCHECKED -> 0
            }
            checkedView.setImageResource(image)
            val checkAlphaPosition = when (uiState) {
                UiState.CHECKED -> 1f
                UiState.SKIPPED -> 1f
                UiState.UNCHECKED -> 0f
            }
            // Alpha is animated rather than set, so a state change fades in or out.
            ViewCompat.animate(checkedView).alpha(checkAlphaPosition).start()
        }

        /**
         * Two or more lines let the message span the full parent width. One line keeps it between
         * the photo_container edges.
         */
        fun handleTextMessageBounds(lineCount: Int) {
            val set = ConstraintSet()
            set.clone(constraintLayout)
            if (lineCount >= 2) {
                set.connect(R.id.user_message, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(R.id.user_message, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                set.connect(
                    R.id.user_message,
                    ConstraintSet.START,
                    R.id.photo_container,
                    ConstraintSet.START
                )
                set.connect(
                    R.id.user_message,
                    ConstraintSet.END,
                    R.id.photo_container,
                    ConstraintSet.END
                )
            }
            set.applyTo(constraintLayout)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val typedHolder = (holder as FastAnswerViewHolder)
        // With no payloads, super routes to the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Several Change payloads can be merged into one bind. The first oldItem and the last
            // newItem cover the whole run of changes.
            val oldItem = (payloads.first() as Change<FastAnswerUserEntity>).oldItem
            val newItem = (payloads.last() as Change<FastAnswerUserEntity>).newItem
            if (oldItem.answered != newItem.answered) {
                typedHolder.handleCheck(newItem.answered)
                // Posted so lineCount is read after the text has been laid out.
                typedHolder.userMessage.post {
                    typedHolder.handleTextMessageBounds(typedHolder.userMessage.lineCount)
                }
            }
        }
    }

    /**
     * Diff payload pairing one item's state before and after an update.
     */
    class Change<T>(val oldItem: T, val newItem: T)
}
