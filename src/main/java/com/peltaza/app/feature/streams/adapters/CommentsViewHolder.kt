/*
 * Looks up the views of one comment row once, when the holder is built, so binds reuse them.
 * imageView and messageView are declared non-null, so the layout must contain them or construction
 * throws. The other views are nullable, and the binds above reach them with ?., which lets a
 * layout leave them out.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.widget.LevelBadgeView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView

class CommentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: PeltazaUserAvatarView = view.findViewById(R.id.streamCommentImage)
    val levelBadge: LevelBadgeView? = view.findViewById(R.id.levelBadge)
    val backgroundView: ViewGroup? = view.findViewById(R.id.streamCommentBackground)
    val messageView: TextView = view.findViewById(R.id.streamCommentMessage)
    val nameView: TextView? = view.findViewById(R.id.streamCommentName)
    val emojiView: TextView? = view.findViewById(R.id.streamCommentInfoEmoji)
    val buttonView: TextView? = view.findViewById(R.id.streamCommentBtn)
    val giftIconView: ImageView? = view.findViewById(R.id.streamCommentNameGiftIcon)
}
