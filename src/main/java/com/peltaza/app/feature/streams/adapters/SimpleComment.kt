/*
 * Binds plain text comments in a stream chat list: it picks the background, name color and gift
 * icon from the VIP and highlight flags, then hands author display to showUser. A tap on the row
 * passes the comment to onCommentTap.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.ui.visible

class SimpleComment(
    val onCommentTap: (Comment) -> Unit
) : CommentsAdapterDelegate<Comment>() {

    /**
     * The cast below relies on isForViewType, which accepts only Comment.Text, so the adapter
     * routes no other comment type here.
     */
    override fun bind(comment: Comment, holder: CommentsViewHolder) {
        comment as Comment.Text

        // Clearing the background first keeps a recycled holder from showing the drawable of an
        // earlier comment; only the VIP and one-time highlight paths set a new one.
        holder.backgroundView?.background = null

        // Either the comment's own flag or the author's flag selects the VIP look; a null author
        // flag counts as not VIP.
        if (comment.isVip || comment.author.isVip == true) {
            // VIP comments get their own background; the gift icon shows only when highlighted
            holder.backgroundView?.let { backgroundView ->
                backgroundView.background =
                    ContextCompat.getDrawable(backgroundView.context, R.drawable.bg_comment_vip)
            }
            holder.nameView?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.wheat))
            holder.messageView.text = comment.text
            holder.messageView.isSelected = false
            holder.messageView.setTypeface(holder.messageView.typeface, Typeface.NORMAL)
            holder.giftIconView?.visibility = if (comment.highLight) View.VISIBLE else View.GONE
        } else {
            if (comment.highLight) {
                holder.backgroundView?.let { backgroundView ->
                    backgroundView.background = if (comment.oneTimeHighlight) {
                        ContextCompat.getDrawable(backgroundView.context, R.drawable.bg_comment_one_time_highlight)
                    } else {
                        // A lasting highlight keeps no background, so only the name color and gift
                        // icon mark it.
                        null
                    }
                }
                holder.nameView?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.wheat))
                holder.messageView.text = comment.text
                holder.messageView.isSelected = false
                holder.messageView.setTypeface(holder.messageView.typeface, Typeface.NORMAL)
                holder.giftIconView?.visible()
            } else {
                // Non-VIP comments without a highlight take the base showText path.
                showText(holder, comment.text)
            }
        }
        // Only the comment's isVip flag is passed on, not the author's.
        showUser(holder, comment.author, selected = false, isVip = comment.isVip)
        holder.itemView.setOnClickListener {
            onCommentTap(comment)
        }
    }

    override fun isForViewType(o: Any?) = o is Comment.Text
}
