/*
 * Binds one notification-center entry into a list row: the new label, an avatar whose decoration
 * depends on the entry, article text with one highlighted fragment, and click handling that
 * forwards the entry to CenterEventsListener. The adapter calls the separate binding methods per
 * item; setAvatar picks an avatar delegate and may call updateOnline. No per-item state is stored
 * in fields; each listener captures the item passed at bind time, so setupClickListeners must run
 * again whenever the recycled holder gets a new item.
 */
package com.peltaza.app.center.adapters.holders

import android.graphics.Color
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.center.adapters.CenterEventsListener
import com.peltaza.app.center.adapters.items.CenterEventItem.CenterItem
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.stopDoubleClick
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.image.IconOrEmojiView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.peltaza.app.ui.widget.useravatars.delegates.MajorCrushUserAvatarDelegateImpl

class MainEventVH(
    view: View,
    val glide: RequestManager,
    val notificationCenterCardType: FunnelResponse.NotificationCenterCardType,
    val increaseBlur: Boolean,
    val listener: CenterEventsListener,
    val buttonsIconBinder: CenterActionButtonIconBinder
) :
    RecyclerView.ViewHolder(view) {

    val imageView: PeltazaUserAvatarView = itemView.findViewById(R.id.imgAvatar)
    val ivMajorCrushBackground: ImageView = itemView.findViewById(R.id.ivMajorCrushBackground)
    val ivMajorCrushIcon: ImageView = itemView.findViewById(R.id.ivMajorCrushIcon)
    val icAvatar: ImageView = itemView.findViewById(R.id.icAvatar)
    val textName: TextView = itemView.findViewById(R.id.txtName)
    val viewBlurredName: View = itemView.findViewById(R.id.viewBlurredName)
    val textArticle: TextView = itemView.findViewById(R.id.txtArticle)
    val action: IconOrEmojiView = itemView.findViewById(R.id.btnAction)
    val btnDeleteEvent: ImageView = itemView.findViewById(R.id.btnDeleteEvent)
    val newLabel: TextView = itemView.findViewById(R.id.new_label)
    val verificationBadge: ImageView = itemView.findViewById(R.id.verificationBadge)


    /**
     * A read value of 0 shows the uppercase label and any other value hides it, so a recycled row
     * never keeps a stale label.
     */
    fun checkNewLabel(item: CenterItem) {
        if (item.read == 0) {
            newLabel.isAllCaps = true
            newLabel.visible()
        } else newLabel.gone()
    }

    fun setAvatar(item: CenterItem) {
        // Both major-crush views are hidden first because a recycled holder may still show them
        // from an earlier item.
        ivMajorCrushBackground.gone()
        ivMajorCrushIcon.gone()
        // Example: with increaseBlur true, loadAvatar receives blur_radius 35 together with the
        // item's is_blur flag; otherwise it receives 14.
        val blurRadius = if (increaseBlur) 35 else 14
        // Branch order matters: a major-crush item gets the major-crush delegate even when its
        // user is live.
        val delegate: PeltazaUserAvatarViewDelegate = when {
            item.isMajorCrush() -> {
                ivMajorCrushBackground.visible()
                ivMajorCrushIcon.visible()
                updateOnline(item)
                MajorCrushUserAvatarDelegateImpl()
            }
            // A blurred live user does not match here and falls through to the default delegate
            // with the online indicator.
            item.user?.isLiveOnStream() == true && !item.isBlur -> {
                // The live badge replaces the online dot, so updateOnline is skipped in this
                // branch.
                icAvatar.gone()
                val stroke = Color.parseColor("#ff0096")
                BadgeUserAvatarDelegateImpl(R.string.live, R.color.purePink, 0, stroke)
            }
            else -> {
                updateOnline(item)
                DefaultUserAvatarDelegateImpl()
            }
        }
        // The delegate is attached before loadAvatar so the new decoration applies to this load.
        imageView.attachDelegate(delegate)
        imageView.loadAvatar(item.user?.avatar?.urlS, "is_blur" to item.isBlur,
            "blur_radius" to blurRadius
        )
    }

    fun setSpanColorText(articleText: String?, txtSpan: String?) {
        // SPANNABLE is required for the cast to Spannable on the next line to succeed.
        textArticle.setText(articleText, TextView.BufferType.SPANNABLE)
        val spanText = textArticle.text as Spannable
        // Example: articleText "Anna liked you" with txtSpan "Anna" gives start 0 and colours
        // characters 0 to 4.
        if (txtSpan != null) {

            // indexOf is case-sensitive and finds only the first occurrence; a missing fragment
            // gives -1 and no span.
            val start = textArticle.text.indexOf(txtSpan)
            if (start >= 0) {
                spanText.setSpan(
                    ForegroundColorSpan(Color.parseColor("#fe692e")), start,
                    start + txtSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    fun setupClickListeners(item: CenterItem) {
        // In effect the row routes to the item's deeplink if set, then to the action click for an
        // unblur action, and otherwise to the profile deep link.
        itemView.onSingleClick(View.OnClickListener {
            when {
                !item.isMajorCrush() && false && item.user?.isLiveOnStream() == true && !item.isBlur -> {
                    item.user?.streamId?.let { listener.joinStream(it) }

                }
                item.deeplink != null -> listener.onCenterItemDeepLinkClick(
                    item.deeplink,
                    item
                )
                item.action?.from == Center.Actions.UNBLUR.action -> listener.onCenterItemActionClick(
                    item
                )
                else -> listener.onCenterItemDeepLinkClick(
                    Center.DeepLinks.PROFILE.deepLink,
                    item
                )
            }
        })
        // An avatar tap on a live, unblurred user who is not a major crush joins the stream when
        // streamId is present, and does nothing when it is null; other cases route like a row tap.
        imageView.onSingleClick(View.OnClickListener {
            when {
                !item.isMajorCrush() && true && item.user?.isLiveOnStream() == true && !item.isBlur -> {
                    item.user?.streamId?.let { listener.joinStream(it) }
                }
                item.deeplink != null -> listener.onCenterItemDeepLinkClick(
                    item.deeplink, item
                )
                item.action?.from == Center.Actions.UNBLUR.action -> listener.onCenterItemActionClick(
                    item
                )
                else -> listener.onCenterItemDeepLinkClick(
                    Center.DeepLinks.PROFILE.deepLink, item
                )
            }
        })

        // A tap does nothing unless action.from is set; stopDoubleClick runs before the listener
        // is notified.
        action.onSingleClick {
            if (item.action?.from != null) {
                action.stopDoubleClick()
                listener.onCenterItemActionClick(item)
            }
        }
        itemView.setOnLongClickListener {
            listener.onCenterItemLongClick(item)
            // Returning true consumes the long press, so releasing doesn't fire the
            // row click.
            return@setOnLongClickListener true
        }
    }

    fun updateOnline(item: CenterItem) {
        // A null user counts as offline.
        if (item.user?.isOnline == true) {
            icAvatar.visible()
            icAvatar.setImageResource(R.drawable.bg_dialog_online)
        } else {
            // The offline drawable is set before hiding, so the indicator never shows while an
            // item is offline.
            icAvatar.setImageResource(R.drawable.bg_dialog_offline)
            icAvatar.gone()
        }
    }
}
