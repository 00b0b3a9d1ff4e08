/*
 * Binds a chat request row's avatar: setAvatar picks one of three avatar styles from the
 * DialogEntity, toggles the crush overlay views and the avatar's own tap handling to match, then
 * loads the image. featureWrapper is public, so the long-click listener can reach it through the
 * holder.
 */
package com.peltaza.app.dialog.ui.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.ui.DialogFeatureWrapper
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.MajorCrushUserAvatarDelegateImpl

class ChatRequestViewHolder(view: View, val featureWrapper: DialogFeatureWrapper) :
    RecyclerView.ViewHolder(view) {

    val imageView: PeltazaUserAvatarView = itemView.findViewById(R.id.imageView)
    val ivMajorCrushBackground: ImageView = itemView.findViewById(R.id.ivMajorCrushBackground)
    val ivMajorCrushIcon: ImageView = itemView.findViewById(R.id.ivMajorCrushIcon)
    val textName: TextView = itemView.findViewById(R.id.textName)
    val textMessage: TextView = itemView.findViewById(R.id.textMessage)

    fun setAvatar(entity: DialogEntity) {
        // A null isOnLiveStream counts as not streaming.
        val isOnLiveStream = entity.isOnLiveStream ?: false
        // outgoing == 0 is checked first, so such a row shows the crush overlay even when the user
        // is live.
        val avatarDelegate: PeltazaUserAvatarViewDelegate = if (entity.outgoing == 0) {
            ivMajorCrushBackground.visible()
            ivMajorCrushIcon.visible()
            imageView.setOnClickListener(null)
            // setOnClickListener makes the view clickable; unclickable again, a tap reaches the row.
            imageView.isClickable = false
            MajorCrushUserAvatarDelegateImpl()
        } else if (isOnLiveStream) {
            imageView.setBackgroundResource(imageView.getSelectableItemBackgroundBorderlessResource())
            ivMajorCrushBackground.gone()
            ivMajorCrushIcon.gone()
            // A tap joins the stream only when streamId is non-null; otherwise it does nothing.
            imageView.onSingleClick {
                entity.streamId?.let { featureWrapper.joinToStream(it) }
            }
            BadgeUserAvatarDelegateImpl(
                R.string.live,
                R.color.purePink,
                0,
                Color.parseColor("#ff0096")
            )
        } else {
            // Holders are recycled, so the click handler and overlays set by another branch are
            // cleared here.
            imageView.setOnClickListener(null)
            imageView.isClickable = false
            ivMajorCrushBackground.gone()
            ivMajorCrushIcon.gone()
            DefaultUserAvatarDelegateImpl()
        }
        // Every branch yields a delegate, so each bind attaches one before loading entity.image.
        imageView.attachDelegate(avatarDelegate)
        imageView.loadAvatar(entity.image)
    }
}
