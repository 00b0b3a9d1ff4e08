/*
 * Binds streamer comments in the comments list: only StreamerMessage items are claimed, and bind
 * shows the text and streamer with VIP-dependent colour, reports taps through onCommentTap and
 * swaps the row background.
 */
package com.peltaza.app.feature.streams.adapters

import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment

class StreamerComment(
    val onCommentTap: (comment: Comment) -> Unit
) : CommentsAdapterDelegate<Comment>() {
    
    override fun isForViewType(item: Any?): Boolean = item is Comment.StreamerMessage

    override fun bind(item: Comment, viewHolder: CommentsViewHolder) {
        val comment = item as Comment.StreamerMessage
        val isVipUser = comment.streamer.isVip == true
        showText(viewHolder, comment.text, true, if (isVipUser) R.color.white else 0)
        showUser(
            viewHolder, comment.streamer,
            true, isVipUser
        )
        viewHolder.itemView.setOnClickListener { onCommentTap(comment) }
        // Rows without a background view are skipped; non-VIP comments get a null background so a
        // recycled row drops an earlier VIP drawable.
        viewHolder.backgroundView?.let { backgroundView ->
            backgroundView.background = when {
                isVipUser -> ContextCompat.getDrawable(
                    backgroundView.context, R.drawable.bg_comment_vip
                )
                else -> null
            }
        }
    }

}
