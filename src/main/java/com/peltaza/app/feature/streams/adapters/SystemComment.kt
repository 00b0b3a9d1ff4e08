/*
 * Binds system-message comments in the stream chat. A message with an author shows that author's
 * avatar, framed by a VIP badge or a level frame. A message without one shows its own image URL or
 * a stock info icon. VIP users also get wheat text and a VIP background, and only messages with a
 * user respond to taps.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.ui.getAuthor
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class SystemComment(
    private val onCommentTap: ((Comment) -> Unit)
) : CommentsAdapterDelegate<Comment>() {
    override fun isForViewType(item: Any?): Boolean {
        return item is Comment.SystemMessage
    }

    override fun layoutId(): Int {
        return R.layout.stream_comment_item_system_message
    }

    override fun bind(
        item: Comment,
        holder: CommentsViewHolder
    ) {
        // The cast holds because isForViewType admits only Comment.SystemMessage; any other
        // Comment type would throw ClassCastException here.
        item as Comment.SystemMessage

        val textColor = if (item.user?.isVip == true) {
            R.color.wheat
        } else {
            R.color.white
        }
        showText(holder, item.text, true, textColor)
        holder.nameView?.visibility = View.GONE
        holder.levelBadge?.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the emoji's space in the layout.
        holder.emojiView?.visibility = View.INVISIBLE
        holder.levelBadge?.gone()


        // The let block returns levelConfig, which is non-null, so the lambda after ?: is built
        // and invoked only when getAuthor finds no author.
        getAuthor(item)?.let {
            val levelConfig = StreamLevelHelper.getLevelConfig(it.level)

            // VIP status is read from item.user, while the avatar image and level come from the
            // author found by getAuthor.
            val delegate: PeltazaUserAvatarViewDelegate = when (item.user?.isVip == true) {
                true -> BadgeUserAvatarDelegateImpl(
                    R.string.vip,
                    R.color.gray_carbon,
                    R.color.gray_40,
                    Color.parseColor("#000000")
                )
                else -> LevelUserAvatarDelegateImpl()
            }
            holder.imageView.attachDelegate(delegate)
            holder.imageView.loadAvatar(
                it.user.image,
                "levelFrameUrl" to levelConfig.levelFrameSrc,
                "showWhiteCircle" to false
            )
            levelConfig
        } ?: {
            holder.imageView.attachDelegate(DefaultUserAvatarDelegateImpl())
            val imageUrl = item.imageUrl
            when(imageUrl) {
                null -> {
                    holder.imageView.setImageResource(R.drawable.stream_comment_info)
                }
                else -> {
                    holder.imageView.loadAvatar(imageUrl)
                }
            }
        }.invoke()

        // Setting null for non-VIP rows removes a VIP background left on a recycled view.
        holder.backgroundView?.let { view ->
            val drawable = when (item.user?.isVip == true) {
                true -> {
                    ContextCompat.getDrawable(view.context, R.drawable.bg_comment_vip)
                }
                else -> null
            }
            view.background = drawable
        }

        // Clearing the listener for messages without a user stops a recycled view from keeping an
        // earlier row's tap handler.
        when (item.user) {
            null -> holder.itemView.setOnClickListener(null)
            else -> holder.itemView.setOnClickListener {
                onCommentTap(item)
            }
        }
    }
}
