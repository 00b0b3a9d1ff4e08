/*
 * Binds a versus gift comment row. A tap anywhere on the row reports the comment, the message is
 * tinted by side, and the avatar is loaded with a level frame and badge taken from the sender's
 * level.
 */
package com.peltaza.app.feature.streams.adapters

import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

class VersusGiftMessageDelegate(
    private val onPromoTap: (Comment) -> Unit
) : CommentsAdapterDelegate<Comment>() {

    override fun layoutId(): Int = R.layout.stream_comment_item_versus_gift_message

    override fun isForViewType(item: Any?): Boolean = item is Comment.VersusGiftMessage

    override fun bind(
        item: Comment,
        reuseViewHolder: CommentsViewHolder
    ) {
        // Hard cast that relies on isForViewType routing only VersusGiftMessage here; any other
        // Comment would throw ClassCastException.
        val giftComment = item as Comment.VersusGiftMessage
        reuseViewHolder.itemView.setOnClickListener {
            onPromoTap.invoke(giftComment)
        }
        reuseViewHolder.nameView?.text = giftComment.title
        val textColor: Int =
            if (giftComment.isLeft) R.color.versus_blue else R.color.versus_red
        showText(reuseViewHolder, giftComment.message, textColor = textColor)

        // A missing sender or level falls back to level 1.
        val levelConfig =
            StreamLevelHelper.getLevelConfig(giftComment.sender?.level ?: 1)
        val levelDelegate = LevelUserAvatarDelegateImpl()
        // A fresh level delegate is attached on every bind, before the avatar load; a missing
        // image URL becomes an empty string.
        reuseViewHolder.imageView.attachDelegate(levelDelegate)
        reuseViewHolder.imageView.loadAvatar(
            giftComment.sender?.user?.image.orEmpty(),
            "levelFrameUrl" to levelConfig.levelFrameSrc,
            "showWhiteCircle" to false
        )
        reuseViewHolder.levelBadge?.updateLevelConfiguration(levelConfig.toLevelConfig())
        reuseViewHolder.giftIconView?.visible()
    }
}
