package com.peltaza.app.dialog.ui.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.peltaza.app.dialog.ui.adapter.createCombinedPayload
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.ui.DialogFeatureWrapper
import com.peltaza.app.dialog.ui.DialogViewModel
import com.peltaza.app.dialog.ui.adapter.DialogAdapter
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate

/**
 * Row for one dialog; payload() redraws only the views whose entity fields changed.
 */
open class DialogItemViewHolder(view: View, val dialogFeatureWrapper: DialogFeatureWrapper) : RecyclerView.ViewHolder(view) {

    val onlineBadge: ImageView = itemView.findViewById(R.id.imageOnline)
    val ivProductUser: ImageView = itemView.findViewById(R.id.ivProductUser)
    val imageView: PeltazaUserAvatarView = itemView.findViewById(R.id.imageView)
    val textMessage: TextView = itemView.findViewById(R.id.textMessage)
    val textName: TextView = itemView.findViewById(R.id.textName)
    val statusView: ImageView = itemView.findViewById(R.id.statusView)
    val textBadge: TextView = itemView.findViewById(R.id.textBadge)
    val vgBadgeContainer: View = itemView.findViewById(R.id.vgBadgeContainer)
    val messageTypeBadge: ImageView = itemView.findViewById(R.id.messageTypeBadge)

    /**
     * Captured from the layout before any recolouring, so setLastMessage can restore it on rows
     * that were drafts or experiences.
     */
    var defaultLastMessageColor = textMessage.currentTextColor
    var draftMessageColor = ContextCompat.getColor(itemView.context, R.color.red)
    val whiteColor = ContextCompat.getColor(itemView.context, R.color.white)
    val accentColor = ContextCompat.getColor(itemView.context, R.color.color_accent)
    private val defaultAvatarBackground = imageView.background

    /**
     * Order matters: draft text is written after the last message, and the typing text after both,
     * so later blocks override earlier ones.
     */
    fun payload(changes: List<DialogAdapter.Change<DialogViewModel.DialogUiModel.DialogItem>>) {
        val item = changes.createCombinedPayload()
        val oldEntity = item.oldItem.dialog
        val newEntity = item.newItem.dialog

        // isExperience drives both the avatar badge and the message colour, so both are redrawn.
        if (oldEntity.isExperience != newEntity.isExperience) {
            setUserAvatar(newEntity)
            setLastMessage(newEntity)
        }

        if (newEntity.streamId != oldEntity.streamId) {
            setUserAvatar(newEntity)
        }
        if (newEntity.isOnline != oldEntity.isOnline) {
            setOnlineBadge(newEntity)
        }
        if (newEntity.image != oldEntity.image) {
            setUserAvatar(newEntity)
        }
        if (newEntity.counts != oldEntity.counts) {
            setCountersBadge(newEntity)
        }
        // setLastMessage runs first to reset the text colour; setDraft's empty-draft branch does
        // not reset it.
        if (newEntity.draft != oldEntity.draft || newEntity.lastMessage != oldEntity.lastMessage) {
            val lastMess = setLastMessage(newEntity)
            setDraft(newEntity, lastMess)
        }
        if (oldEntity.isTyping != newEntity.isTyping) {
            // Unlike setLastMessage, this shows the typing text even when the owner sent the last
            // message.
            if (newEntity.isTyping) {
                textMessage.text = itemView.context.getString(R.string.type_message)
            } else {
                setDraft(newEntity, setLastMessage(newEntity))
            }
        }
        // A read time equal to the message timestamp counts as read.
        if (oldEntity.userReadTime != newEntity.userReadTime) {
            if (newEntity.lastUserId == dialogFeatureWrapper.getOwnerId()) {
                if (dialogFeatureWrapper.shouldHideReceipts(false)) {
                    statusView.gone()
                } else if (newEntity.userReadTime >= newEntity.ts) {
                    statusView.setImageResource(R.drawable.ic_read)
                } else {
                    statusView.setImageResource(R.drawable.ic_delivered)
                }
            } else {
                // Resource 0 clears the tick when the other user sent the last message.
                statusView.setImageResource(0)
            }
        }
    }

    fun setDraft(entity: DialogEntity, lastMessage: String) {
        textMessage.run {
            if (!entity.draft.isNullOrEmpty()) {
                setTextColor(draftMessageColor)
                text = context.getString(R.string.dialogs_draft_text_content, entity.draft)
            } else {
                text = lastMessage
            }
        }
    }


    /**
     * Returns the text it shows. The typing text only replaces messages from other users.
     */
    fun setLastMessage(entity: DialogEntity): String {
        val lastMessage: String
        if (entity.lastUserId == dialogFeatureWrapper.getOwnerId()) {
            lastMessage = entity.lastMessage.orEmpty()
            if (dialogFeatureWrapper.shouldHideReceipts(false)) {
                statusView.gone()
            } else if (entity.userReadTime >= entity.ts) {
                statusView.setImageResource(R.drawable.ic_read)
            } else {
                statusView.setImageResource(R.drawable.ic_delivered)
            }
        } else {
            lastMessage = if (entity.isTyping) {
                itemView.context.getString(R.string.type_message)
            } else {
                entity.lastMessage.orEmpty()
            }
            statusView.setImageResource(0)
        }
        if (entity.isExperience) {
            textMessage.setTextColor(accentColor)
        } else {
            textMessage.setTextColor(defaultLastMessageColor)
        }
        textMessage.text = lastMessage
        return lastMessage
    }

    fun setOnlineBadge(entity: DialogEntity) {
        // A null isOnLiveStream also hides the badge, and so does an active stream, which the LIVE
        // avatar badge already marks.
        if (entity.isOnline && entity.isOnLiveStream == false) {
            onlineBadge.setImageResource(R.drawable.bg_dialog_online)
            onlineBadge.visible()
        } else {
            onlineBadge.gone()
            onlineBadge.setImageResource(0)
        }
    }

    fun setCountersBadge(entity: DialogEntity) {
        if (entity.counts > 0) {
            textBadge.visible()
            textBadge.text = entity.counts.toString()
        } else {
            // Invisible rather than gone keeps the badge's space, so the row layout does not shift
            // when the count drops to zero.
            textBadge.invisible()
        }
    }

    fun setUserAvatar(entity: DialogEntity) {
        // A null stream state is treated as not streaming.
        val isStreamActive = entity.isOnLiveStream ?: false
        if (entity.isExperience) {
            vgBadgeContainer.isVisible = true
            messageTypeBadge.setImageResource(R.drawable.ic_regular_person_2_fill)
            messageTypeBadge.backgroundTintList =
                ContextCompat.getColorStateList(itemView.context, R.color.color_accent)
            messageTypeBadge.setColorFilter(whiteColor)
        } else {
            vgBadgeContainer.isGone = true
        }
        val delegate: PeltazaUserAvatarViewDelegate = if (isStreamActive) {
            imageView.setBackgroundResource(imageView.getSelectableItemBackgroundBorderlessResource())
            onlineBadge.gone()
            onlineBadge.setImageResource(0)
            imageView.onSingleClick {
                // With a null streamId the click does nothing.
                entity.streamId?.let { dialogFeatureWrapper.joinToStream(it) }
            }
            BadgeUserAvatarDelegateImpl(
                R.string.live,
                R.color.purePink,
                0,
                Color.parseColor("#ff0096")
            )
        } else {
            imageView.setOnClickListener(null)
            // setOnClickListener makes the view clickable; unclickable again, a tap reaches the row.
            imageView.isClickable = false
            imageView.background = defaultAvatarBackground
            DefaultUserAvatarDelegateImpl()
        }
        // The delegate is attached before loading, so the avatar is drawn with the matching style.
        imageView.attachDelegate(delegate)
        imageView.loadAvatar(entity.image)
    }
}
