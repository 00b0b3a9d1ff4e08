package com.peltaza.app.dialog.ui.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.ui.DialogFeatureWrapper
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView

/**
 * Open base holder that gives subclasses the shared row views and badge helpers.
 * dialogFeatureWrapper is public so the long-click listener can reach it.
 */
open class SupportBotItemViewHolder(view: View, val dialogFeatureWrapper: DialogFeatureWrapper) : RecyclerView.ViewHolder(view) {
    val onlineBadge: ImageView = view.findViewById(R.id.imageOnline)
    val statusView: ImageView = itemView.findViewById(R.id.statusView)
    val imageView: PeltazaUserAvatarView = view.findViewById(R.id.imageView)
    val textBadge: TextView = view.findViewById(R.id.textBadge)
    val textName: TextView = view.findViewById(R.id.textName)
    val textMessage: TextView = view.findViewById(R.id.textMessage)

    /**
     * Captured before any bind recolors the text, so it holds the layout's original color.
     */
    var defaultLastMessageColor = textMessage.currentTextColor
    var draftMessageColor = Color.parseColor("#ff415c")

    /**
     * A count above 0 shows the number. Zero or less hides the badge but keeps its space.
     */
    fun setCountersBadge(entity: DialogEntity) {
        textBadge.run {
            if (entity.counts > 0) {
                visible()
                text = entity.counts.toString()
            } else {
                invisible()
            }
        }
    }

    /**
     * When offline the badge is hidden and its drawable cleared, so a reused row shows nothing
     * stale.
     */
    fun setOnlineBadge(entity: DialogEntity) {
        if (entity.isOnline) {
            onlineBadge.setImageResource(R.drawable.bg_dialog_online)
            onlineBadge.visible()
        } else {
            onlineBadge.gone()
            onlineBadge.setImageResource(0)
        }
    }
}
