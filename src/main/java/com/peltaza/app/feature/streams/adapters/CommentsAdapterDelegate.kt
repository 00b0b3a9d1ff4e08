/*
 * Base for comment-row delegates: it inflates stream_comment_item, wraps it in a
 * CommentsViewHolder and passes each item, cast to T, to the subclass's bind. Subclasses choose
 * their items through isForViewType. They build a row from showText, which sets text, colours,
 * weight and background, and from showUser, which fills in the name, avatar and level badge.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl

abstract class CommentsAdapterDelegate<T : Comment> : IAdapterDelegate<RecyclerView.ViewHolder> {

    /**
     * generateViewId gives each delegate instance its own view type, even two instances of the
     * same subclass.
     */
    private val type: Int = View.generateViewId()

    override fun type(): Int {
        return type
    }

    override fun layoutId(): Int {
        return R.layout.stream_comment_item
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return CommentsViewHolder(view)
    }

    /**
     * At runtime item is checked only against Comment, so isForViewType must accept nothing but T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        bind(item as T, viewHolder as CommentsViewHolder)
    }

    abstract fun bind(comment: T, holder: CommentsViewHolder)

    /**
     * textColor is a colour resource id, not a colour value; the default Color.TRANSPARENT, which
     * is 0, means none was given, and stream_text_color is used instead.
     */
    fun showText(
        viewHolder: CommentsViewHolder,
        text: String,
        selected: Boolean = false,
        textColor: Int = Color.TRANSPARENT
    ) {
        val itemView = viewHolder.itemView
        val context = itemView.context

        val textView: TextView = viewHolder.messageView
        val giftIcon = viewHolder.giftIconView
        // The gift icon is hidden on every call, so a row that shows it must do so after showText.
        giftIcon?.visibility = View.GONE
        textView.text = text

        if (textColor != Color.TRANSPARENT) {
            val color = ContextCompat.getColor(context, textColor)
            textView.setTextColor(color)
        } else {
            val color = ContextCompat.getColor(context, R.color.stream_text_color)
            textView.setTextColor(color)
        }

        viewHolder.nameView?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.stream_text_color_name
            )
        )

        // Both branches set the style because holders are reused across comments.
        textView.isSelected = selected
        if (selected) {
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        } else {
            textView.setTypeface(textView.typeface, Typeface.NORMAL)
        }
        viewHolder.backgroundView?.background = null
    }

    fun showUser(
        viewHolder: CommentsViewHolder,
        user: LiveStreamUser,
        selected: Boolean,
        isVip: Boolean
    ) {
        viewHolder.nameView?.let { nameView ->
            nameView.visibility = View.VISIBLE
            nameView.text = user.user.name
            nameView.isSelected = selected
        }

        val levelConfig = StreamLevelHelper.getLevelConfig(user.level)
        // VIP users get a badge delegate built from the vip string and fixed colours; everyone
        // else gets the level delegate.
        val avatarViewDelegate: PeltazaUserAvatarViewDelegate =
            if (isVip) {
                BadgeUserAvatarDelegateImpl(
                    R.string.vip,
                    R.color.gray_carbon,
                    R.color.gray_40,
                    Color.parseColor("#000000")
                )
            } else {
                LevelUserAvatarDelegateImpl()
            }
        viewHolder.imageView.attachDelegate(avatarViewDelegate)

        viewHolder.imageView.loadAvatar(
            user.user.image,
            "levelFrameUrl" to levelConfig.levelFrameSrc,
            "showWhiteCircle" to false
        )

        viewHolder.levelBadge?.updateLevelConfiguration(levelConfig.toLevelConfig())
        // User rows hide the emoji and show the avatar, the reverse of what InfoComment does.
        viewHolder.emojiView?.invisible()
        viewHolder.imageView.visible()
    }
}
