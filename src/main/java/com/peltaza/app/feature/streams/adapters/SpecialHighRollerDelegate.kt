/*
 * Binds the entrance row shown when a VIP or top-gifter user joins a stream. It sets a background,
 * attaches an avatar delegate with a VIP badge or level styling, loads the avatar with the user's
 * level frame, and builds a caption from the gifter rank and scope.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

/**
 * Entrance message of a VIP user or a top gifter.
 */
class SpecialHighRollerDelegate(
    private val onCommentChoose: (Comment) -> Unit,

    ) : CommentsAdapterDelegate<Comment>() {

    companion object {
        /**
         * Ranks 4 through 50 inclusive get the plain "top" label; ranks 1 to 3 get medal names.
         */
        private val TOP_RANGE = 4L..50L
    }

    override fun isForViewType(o: Any?) = o is Comment.SpecialHighRollerMessage

    override fun layoutId() = R.layout.stream_comment_special_highroller

    override fun bind(comment: Comment, holder: CommentsViewHolder) {
        comment as Comment.SpecialHighRollerMessage
        val context = holder.itemView.context
        val liveStreamUser = comment.user
        val user = liveStreamUser.user
        val isVip = liveStreamUser.isVip
        // This is the frame URL for the user's level, passed to loadAvatar below.
        val levelFrame = StreamLevelHelper.getLevelConfig(liveStreamUser.level).levelFrameSrc

        holder.backgroundView?.let { backgroundView ->
            backgroundView.background = if (isVip == true) {
                ContextCompat.getDrawable(backgroundView.context, R.drawable.bg_comment_vip)
            } else {
                ContextCompat.getDrawable(backgroundView.context, R.drawable.bg_rectangle_gradient_accent_to_trans)
            }
        }
        holder.imageView.attachDelegate(
            if (comment.isVip || isVip == true) {
                BadgeUserAvatarDelegateImpl(
                    R.string.vip,
                    R.color.gray_carbon,
                    R.color.gray_40,
                    Color.parseColor("#000000")
                )
            } else {
                LevelUserAvatarDelegateImpl()
            }
        )
        // Extra options go to the avatar loader as name-value pairs.
        holder.imageView.loadAvatar(user.image, "levelFrameUrl" to levelFrame, "showWhiteCircle" to false)

        // With no additionalData or no topGifter the result is null, and the message view is left
        // without text.
        val string = liveStreamUser.additionalData?.topGifter?.let { topGifter ->
            val caption = if (comment.isVip || isVip == true) {
                context.getString(R.string.stream_status_user_vip_joined, user.name)
            } else {
                // Example: rank 7 falls in TOP_RANGE and gives the lowercased "top" string; rank
                // 51 or 0 gives an empty rank word.
                val rankString = when (topGifter.rank) {
                    1L -> context.getString(R.string.top_gifters_medal_golden).lowercase()
                    2L -> context.getString(R.string.top_gifters_medal_silver).lowercase()
                    3L -> context.getString(R.string.top_gifters_medal_bronze).lowercase()
                    in TOP_RANGE -> context.getString(R.string.common_top).lowercase()
                    else -> ""
                }
                // Type 1 uses the stream-scoped message and type 2 the global one; any other type
                // gives an empty caption.
                when (topGifter.type) {
                    1 -> context.getString(R.string.top_gifters_entrance_message_stream, user.name, rankString)
                    2 -> context.getString(R.string.top_gifters_entrance_message_global, user.name, rankString)
                    else -> ""
                }
            }
            caption

        }
        holder.messageView.text = string

        holder.itemView.onSingleClick {
            onCommentChoose(comment)
        }
    }
}
