/*
 * Binds Comment.InfoMessage items as plain rows: the text goes through showText in the default
 * colour, with no name, avatar or level badge, and the message's emoji is shown in the avatar's
 * place.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

class InfoComment : CommentsAdapterDelegate<Comment>() {
    override fun isForViewType(item: Any?): Boolean {
        return item is Comment.InfoMessage
    }

    override fun bind(comment: Comment, holder: CommentsViewHolder) {
        holder.messageView.run {
            // The cast holds because isForViewType accepts only InfoMessage.
            comment as Comment.InfoMessage
            showText(holder, comment.text)
            holder.nameView?.visibility = View.GONE
            holder.imageView.invisible()
            holder.levelBadge?.gone()

            holder.emojiView?.text = comment.emoji
            holder.emojiView?.visible()
        }
    }
}
