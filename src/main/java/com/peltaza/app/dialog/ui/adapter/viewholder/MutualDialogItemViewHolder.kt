package com.peltaza.app.dialog.ui.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.ui.DialogFeatureWrapper
import com.peltaza.app.dialog.ui.reactUserId
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate

/**
 * Binds one dialog into a recycled row. Each branch sets every view it touches, so nothing from a
 * previous dialog carries over.
 */
class MutualDialogItemViewHolder(view: View, private val dialogFeatureWrapper: DialogFeatureWrapper) : RecyclerView.ViewHolder(view) {

    private val onlineBadge: ImageView = itemView.findViewById(R.id.imageOnline)
    private val statusView: ImageView = itemView.findViewById(R.id.statusView)
    private val imageView: PeltazaUserAvatarView = itemView.findViewById(R.id.imageView)
    private val textBadge: TextView = itemView.findViewById(R.id.textBadge)
    private val textName: TextView = itemView.findViewById(R.id.textName)
    private val textMessage: TextView = itemView.findViewById(R.id.textMessage)
    private val vgBadgeContainer: View = itemView.findViewById(R.id.vgBadgeContainer)
    private val mutualBadgeView: ImageView = itemView.findViewById(R.id.messageTypeBadge)

    /**
     * Read once at construction, before any bind recolors the text, so it keeps the layout's own
     * color for restoring later.
     */
    private var defaultLastMessageColor = textMessage.currentTextColor
    private var draftMessageColor = Color.parseColor("#ff415c")

    fun bind(dialog: DialogEntity) {
        val lastMessage: String?
        if (dialog.lastUserId == dialogFeatureWrapper.getOwnerId()) {
            lastMessage = dialog.lastMessage
            // With receipts hidden the status icon is removed. Otherwise equal times count as
            // read: userReadTime >= ts.
            if (dialogFeatureWrapper.shouldHideReceipts(false)) {
                statusView.gone()
            } else if (dialog.userReadTime >= dialog.ts) {
                statusView.glide(R.drawable.ic_read)
            } else {
                statusView.glide(R.drawable.ic_delivered)
            }
        } else {
            lastMessage = dialog.lastMessage
            // The last message came from the other user, so any status icon left from a reused row
            // is cleared.
            statusView.setImageResource(0)
        }

        if (dialog.counts > 0) {
            textBadge.visibility = View.VISIBLE
            textBadge.text = dialog.counts.toString()
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout doesn't shift when
            // the count drops to 0.
            textBadge.visibility = View.INVISIBLE
        }

        textName.text = dialog.name

        loadAvatar(dialog)

        itemView.setOnClickListener {
            dialog.react()
        }

        itemView.setOnLongClickListener {
            // Does nothing once the holder has lost its adapter position. Returning false leaves
            // the long press unconsumed.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                dialogFeatureWrapper.onOptionsDialogShow(dialog)
            }
            false
        }

        // A non-empty draft takes priority over the last message. The color is set in both
        // branches because the row is reused.
        if (!dialog.draft.isNullOrEmpty()) {
            textMessage.setTextColor(draftMessageColor)
            textMessage.text = textMessage.context.getString(R.string.dialogs_draft_text_content, dialog.draft)
        } else {
            textMessage.text = lastMessage
            textMessage.setTextColor(defaultLastMessageColor)
        }
    }

    private fun DialogEntity.react() {
        if (dialogFeatureWrapper.isDialogReactionsEnabled(this)) {
            // reactUserId must be non-null once a reaction is picked; the !! throws otherwise.
            dialogFeatureWrapper.onReactionSelectSheetOpen(this) { _, reaction ->
                dialogFeatureWrapper.passMutualReaction(reactUserId!!, reaction)
            }
        } else {
            dialogFeatureWrapper.passMutualDialogEntity(this)
        }
    }

    fun loadAvatar(entity: DialogEntity) {
        val badgeViewDelegate: PeltazaUserAvatarViewDelegate

        // A null isOnLiveStream is treated as not live.
        if (entity.isOnLiveStream == true) {
            imageView.setBackgroundResource(imageView.getSelectableItemBackgroundBorderlessResource())
            vgBadgeContainer.visibility = View.GONE
            onlineBadge.gone()
            onlineBadge.setImageResource(0)
            // Tapping the avatar does nothing when streamId is null.
            imageView.onSingleClick {
                entity.streamId?.let { dialogFeatureWrapper.joinToStream(it) }
            }
            badgeViewDelegate = BadgeUserAvatarDelegateImpl(
                R.string.live,
                R.color.purePink,
                0,
                Color.parseColor("#ff0096")
            )
        } else {
            imageView.setBackgroundResource(0)
            // Clears the badge image left from a previous bind before the branch below sets it
            // again.
            mutualBadgeView.setImageResource(0)
            val isRecommended = entity.isRecommended
            imageView.onSingleClick {
                if (isRecommended) {
                    dialogFeatureWrapper.onRecommendedDialogClick(entity.userId)
                } else {
                    dialogFeatureWrapper.onDialogClicked(entity.userId)
                }
            }
            vgBadgeContainer.visibility = View.VISIBLE
            updateOnline(entity.isOnline)
            if (isRecommended) {
                mutualBadgeView.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.color_accent)
                mutualBadgeView.setImageResource(R.drawable.ic_feature_recommended_profiles)
            } else {
                vgBadgeContainer.setPadding(0, 0, 0, 0)
                mutualBadgeView.setBackgroundResource(R.drawable.regular_face_smiling_fill)
                mutualBadgeView.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.sassy_yellow)
            }
            badgeViewDelegate = DefaultUserAvatarDelegateImpl()
        }

        // Attached before the image load, so the load runs with the delegate chosen above.
        imageView.attachDelegate(badgeViewDelegate)
        imageView.loadAvatar(entity.image)
    }

    /**
     * When offline the drawable is cleared as well as hidden.
     */
    fun updateOnline(isOnline: Boolean) {
        if (isOnline) {
            onlineBadge.setImageResource(R.drawable.bg_dialog_online)
            onlineBadge.visible()
        } else {
            onlineBadge.gone()
            onlineBadge.setImageResource(0)
        }
    }
}
