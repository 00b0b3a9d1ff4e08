/*
 * Tells DiffUtil how to match stream comments: identity is usually the id, and content equality is
 * the comments' equals.
 */
package com.peltaza.app.feature.streams.adapters

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.feature.streams.entity.Comment

val CommentDiffCallback = object : DiffUtil.ItemCallback<Comment>() {
    override fun areItemsTheSame(oldItem: Comment, newItem: Comment): Boolean {
        // When the old item's id is -12, pairs of StreamerMessage or pairs of Text are matched by
        // text instead, so items that share that id are told apart; mixed types fall back to the
        // id.
        return if (oldItem.id == -12L) {
            if (oldItem is Comment.StreamerMessage && newItem is Comment.StreamerMessage) {
                oldItem.text == newItem.text
            } else if (oldItem is Comment.Text && newItem is Comment.Text) {
                oldItem.text == newItem.text
            } else oldItem.id == newItem.id
        } else oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: Comment,
        newItem: Comment
    ): Boolean = oldItem == newItem
}
