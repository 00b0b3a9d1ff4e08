/*
 * Binds promo messages in the stream comment list. It shows the text, hides the name and emoji,
 * picks a fallback or loaded image, and sets an optional highlight background. When both button
 * text and action are present, tapping the row or the button calls onPromoTap. Otherwise the row
 * is made inert and the button is hidden.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import timber.log.Timber

class PromoMessageDelegate(val onPromoTap: (item: Comment.PromoMessage) -> Unit) :
    CommentsAdapterDelegate<Comment>() {

    override fun bind(comment: Comment, holder: CommentsViewHolder) {
        comment as Comment.PromoMessage
        showText(
            holder,
            comment.text,
            true
        )

        holder.nameView?.visibility = View.GONE
        holder.emojiView?.visibility = View.INVISIBLE
        // A null imageUrl falls back to the bundled info drawable.
        if (comment.imageUrl == null) {
            holder.imageView.setImageResource(R.drawable.stream_comment_info)
        } else {
            holder.imageView.loadAvatar(comment.imageUrl)
        }
        Timber.d("bind() called with: comment = $comment, ${comment.highLight}")
        if (comment.highLight) {
            holder.backgroundView?.setBackgroundResource(R.drawable.bg_rectangle_gradient_accent_to_trans)
        } else {
            // Resource 0 clears a highlight left over from a recycled row.
            holder.backgroundView?.setBackgroundResource(0)
        }
        holder.levelBadge?.gone()
        if (comment.btnText != null && comment.action != null) {
            holder.itemView.setOnClickListener {
                onPromoTap(comment)
            }
            holder.buttonView?.let {
                it.visible()
                it.setOnClickListener {
                    onPromoTap(comment)
                    val dismiss =
                        comment.action.equals("inviteViewers") || comment.action.equals("follow")
                    if (dismiss) {
                        holder.buttonView?.gone()
                    }
                }
                it.text = comment.btnText
            }
        } else {
            // This clears listeners from an earlier bind of an actionable promo.
            // setOnClickListener makes a view clickable even when passed null, so clickable is set
            // back to false afterwards.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
            holder.buttonView?.gone()
        }
    }


    override fun isForViewType(item: Any?): Boolean {
        return item is Comment.PromoMessage
    }

    override fun layoutId(): Int {
        return R.layout.stream_comment_item_promo
    }

}
