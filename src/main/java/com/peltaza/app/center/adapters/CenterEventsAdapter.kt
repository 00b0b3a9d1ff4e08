/*
 * Adapts a list of CenterEventItem values into RecyclerView rows for an events screen: date
 * headers, event rows in a list layout or a card layout, and several promo cards. getItemViewType
 * maps each item subtype to an int view type. onCreateViewHolder turns that int into a holder
 * built with the adapter's shared dependencies: Glide, listener, card type, blur flag and icon
 * binder. onBindViewHolder picks its branch from the holder's class and casts the item to the
 * subtype paired with it, so these three methods must keep the same pairing. The diff callback and
 * the payload bind path work together so that a row changing only its stream id refreshes just its
 * avatar and click handling. onViewRecycled cancels image loads so that a reused row doesn't show
 * the picture of its previous item.
 */
package com.peltaza.app.center.adapters

import android.animation.AnimatorInflater
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.SimpleColorFilter
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.boost.HandyBoostViewHolder
import com.peltaza.app.center.adapters.holders.BoostStatusPromoActionClick
import com.peltaza.app.center.adapters.holders.BoostStatusPromoVH
import com.peltaza.app.center.adapters.holders.BoostStatusPromoRootClick
import com.peltaza.app.center.adapters.holders.CenterActionButtonIconBinder
import com.peltaza.app.center.adapters.holders.CenterPromoClick
import com.peltaza.app.center.adapters.holders.CenterPromoVH
import com.peltaza.app.center.adapters.holders.EmptyStateVH
import com.peltaza.app.center.adapters.holders.HeaderEventVH
import com.peltaza.app.center.adapters.holders.MainCardEventVH
import com.peltaza.app.center.adapters.holders.MainCardEventVHBindActionClick
import com.peltaza.app.center.adapters.holders.MainCardEventVHBindDeepLinkClick
import com.peltaza.app.center.adapters.holders.MainCardEventVHClickListener
import com.peltaza.app.center.adapters.holders.MainCardEventVHLongClickListener
import com.peltaza.app.center.adapters.holders.MatchExpiredClickListener
import com.peltaza.app.center.adapters.holders.MainEventVH
import com.peltaza.app.center.adapters.holders.WinBackEventVH
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEventMaskFlags
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.utils.BitMask
import com.peltaza.app.common.utils.hasFlag
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import java.util.Locale
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The constructor values are fixed for the adapter's lifetime and are copied into each holder at
 * creation. isAllEvents chooses the row layout for every CenterItem. notificationCenterCardType
 * decides whether like and message rows use the bottom button and delete controls. increaseBlur
 * switches both the blur strength and the blurred-name placeholder. connectInsteadOfMajorCrush
 * chooses the wording of the major crush badge.
 */
class CenterEventsAdapter(
    val isAllEvents: Boolean,
    val glide: RequestManager,
    val eventListener: CenterEventsListener,
    val notificationCenterCardType: FunnelResponse.NotificationCenterCardType,
    val increaseBlur: Boolean,
    val buttonsIconBinder: CenterActionButtonIconBinder,
    val connectInsteadOfMajorCrush: Boolean
) : ListAdapter<CenterEventItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * CenterItem is the only subtype that can map to two view types: with isAllEvents true it gets
     * the list row (7), otherwise the card row (2). Any subtype not listed gets -1, which
     * onCreateViewHolder sends to its else branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is CenterEventItem.CenterHeaderItem -> CENTER_HEADER_ITEM
            is CenterEventItem.CenterItem -> if (isAllEvents) CENTER_ITEM else CENTER_CARD_LIKE_ITEM
            is CenterEventItem.CenterWinbackPromoHeaderItem -> CENTER_WINBACK_PROMO_ITEM
            is CenterEventItem.CenterBoostStatusPromo -> CENTER_BOOST_STATUS_PROMO
            is CenterEventItem.CenterPromo -> CENTER_PROMO
            is CenterEventItem.CenterHandyBoostPromo -> CENTER_HANDY_BOOST
            is CenterEventItem.CenterEmptyPromo -> CENTER_EMPTY_PROMO
            else -> -1
        }
    }

    /**
     * Dispatches on the holder's class, not on the view type. Each branch casts the item without
     * checking it, so a holder bound to the wrong subtype would throw ClassCastException. Holders
     * are reused, so each branch has to set every view it changes; nothing is reset between items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Both event row branches use this icon, placed at the end of the name when the item's
        // boost flag is set.
        val boostIconId = R.drawable.ic_boost_16

        when (holder) {
            is HeaderEventVH -> {
                (item as CenterEventItem.CenterHeaderItem).apply {
                    // Literal text wins over the resource id. When both are null, the TextView is
                    // left as it was.
                    when {
                        text != null -> holder.textDate.text = text
                        titleFromResId != null -> holder.textDate.text =
                            holder.itemView.context.getString(titleFromResId)
                    }
                }
            }

            is MainCardEventVH -> {
                (item as CenterEventItem.CenterItem).apply {
                    holder.apply {
                        // The holder keeps this map across binds, so clearing it first stops
                        // badges of the previously bound item from reaching this one.
                        badgesItems.clear()
                        // The press-scale animator and the message line appear only when the
                        // holder's listener reports the ALL event type; other types hide the
                        // message.
                        if (listener.centerEvenstType == CenterEventsType.ALL) {
                            itemMsg.visible()
                            itemMsg.text = item.msg
                            itemView.stateListAnimator =
                                AnimatorInflater.loadStateListAnimator(
                                    itemView.context,
                                    R.animator.scaleanimator
                                )
                        } else {
                            itemMsg.gone()
                        }
                        txtName.text = user?.name
                        // Arguments are start, top, end and bottom drawables; 0 removes the
                        // drawable, so a row without boost loses an icon left over from earlier
                        // use.
                        txtName.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, if (boost) boostIconId else 0, 0
                        )
                        // The placeholder replaces the name only when the item is blurred and the
                        // stronger blur is on. invisible, unlike gone, keeps the name's space, so
                        // the card layout does not shift.
                        if (isBlur && holder.increaseBlur) {
                            viewBlurredName.visible()
                            txtName.invisible()
                        } else {
                            txtName.visible()
                            viewBlurredName.gone()
                        }
                        // A blurred avatar is decoded at a width of 100 px and a height of 100
                        // times the aspect: an aspect of 1.5 gives 100 x 150, and a null aspect
                        // gives 100 x 100. The blur radius is 35 with increaseBlur and 14 without.
                        // DiskCacheStrategy.DATA caches the unmodified source, so the blurred and
                        // sharp loads of one URL can share that cached data.
                        if (isBlur) {
                            glide.load(item.user?.avatar?.urlM)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(
                                    RequestOptions.bitmapTransform(BlurTransformation(if (holder.increaseBlur) 35 else 14))
                                        .override(100, (100f * (item.user?.avatar?.aspect ?: 1f)).toInt())
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .placeholder(R.drawable.bg_placeholder_rectangle_grey)
                                        .error(R.color.image_placeholder)
                                ).into(imageView)
                        } else {
                            glide.load(item.user?.avatar?.urlM)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(
                                    RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .placeholder(R.drawable.bg_placeholder_rectangle_grey)
                                ).into(imageView)
                        }
                        // The action source chooses which of the three controls are shown: the top
                        // action button, the bottom button and the delete icon. Only the MSG and
                        // LIKE cases depend on the card type.
                        when (item.action?.from) {
                            Center.Actions.MSG.action -> {
                                // With the delete-button card type, the chat action moves to the
                                // bottom button, with a chat icon tinted black and 5 dp between
                                // the icon and the text.
                                if (notificationCenterCardType == FunnelResponse.NotificationCenterCardType.WITH_DELETE_BUTTON) {
                                    btnAction.gone()
                                    ivDeleteEvent.gone()
                                    btnBottomAction.visible()
                                    btnBottomAction.setText(R.string.common_chat)
                                    btnBottomAction.textSize = 12f
                                    btnBottomAction.iconPadding = btnBottomAction.context.dpToPx(5f)
                                    btnBottomAction.setIconResource(R.drawable.ic_center_chatrequest_2)
                                    btnBottomAction.setIconTintResource(R.color.black)
                                } else {
                                    btnAction.visible()
                                    buttonsIconBinder.bindMessageButton(btnAction)
                                }
                            }

                            // REQUEST and UNBLUR always use the top button, whatever the card
                            // type, and hide the other two controls.
                            Center.Actions.REQUEST.action -> {
                                btnAction.visible()
                                ivDeleteEvent.gone()
                                btnBottomAction.gone()
                                buttonsIconBinder.bindMajorCrush(btnAction)
                            }

                            Center.Actions.UNBLUR.action -> {
                                btnAction.visible()
                                ivDeleteEvent.gone()
                                btnBottomAction.gone()
                                buttonsIconBinder.bindUnblur(btnAction)
                            }

                            // With the delete-button card type, a like row shows the delete icon
                            // and the bottom button instead of the top one. The delete icon gets a
                            // MainCardEventVHClickListener built from this holder and the item.
                            Center.Actions.LIKE.action -> {
                                if (notificationCenterCardType == FunnelResponse.NotificationCenterCardType.WITH_DELETE_BUTTON) {
                                    btnAction.gone()
                                    ivDeleteEvent.visible()
                                    btnBottomAction.visible()
                                    ivDeleteEvent.setOnClickListener(
                                        MainCardEventVHClickListener(
                                            this,
                                            item
                                        )
                                    )
                                    // Without a configured reaction, the bottom button shows only
                                    // a white smiling-face icon, with no padding. Otherwise the
                                    // reaction text is shown at 16 sp and setIconResource(0)
                                    // removes any icon left from an earlier bind.
                                    if (buttonsIconBinder.likeReaction == null) {
                                        btnBottomAction.iconPadding = 0
                                        btnBottomAction.text = null
                                        btnBottomAction.setIconResource(R.drawable.regular_face_smiling_fill)
                                        btnBottomAction.setIconTintResource(R.color.color_white_background)
                                    } else {
                                        btnBottomAction.textSize = 16f
                                        btnBottomAction.text = buttonsIconBinder.likeReaction
                                        btnBottomAction.setIconResource(0)
                                    }
                                } else {
                                    btnAction.visible()
                                    buttonsIconBinder.bindLikeButton(btnAction)
                                }
                            }

                            else -> {
                                // Any other action value, including a null action, hides all three
                                // controls.
                                ivDeleteEvent.gone()
                                btnBottomAction.gone()
                                btnAction.gone()
                            }
                        }
                        val context = holder.itemView.context
                        // Badge keys: 1 elixir, 2 online, 3 new, 4 major crush
                        when {
                            // The when yields a badge title or null. Source 1 with type 1 gives
                            // the elixir-like text and source 1 with type 2 gives the elixir-match
                            // text, both under key 1. Source 1 with type 3 yields null, and the
                            // elvis branch drops key 1.
                            item.eventSource == 1 && item.eventType == 1 -> {
                                context.getString(R.string.elixir_like)
                            }

                            item.eventSource == 1 && item.eventType == 2 -> {
                                context.getString(R.string.elixir_match)
                            }
                            else -> null
                        }?.let { badgeTitle ->
                            badgesItems[1] = badgeTitle
                        } ?: run {
                            if (badgesItems.containsKey(1)) {
                                badgesItems.remove(1)
                            }
                        }

                        // Comparing with true treats a null user or a null online flag as offline.
                        if (item.user?.isOnline == true) {
                            context.getString(R.string.event_online).let { eventTitle ->
                                badgesItems[2] = eventTitle
                            }
                        } else {
                            if (badgesItems.containsKey(2)) {
                                badgesItems.remove(2)
                            }
                        }

                        // Only a read value of exactly 0 adds the new badge; any other value
                        // removes it.
                        if (item.read == 0) {
                            context.getString(R.string.new_).let { eventTitle ->
                                badgesItems[3] = eventTitle
                            }
                        } else {
                            if (badgesItems.containsKey(3)) {
                                badgesItems.remove(3)
                            }
                        }

                        // connectInsteadOfMajorCrush chooses between the two major crush strings.
                        // The result is upper-cased with the device's default locale before it is
                        // stored under key 4.
                        if (item.isMajorCrush()) {
                            context.getString(
                                if (connectInsteadOfMajorCrush) {
                                    R.string.major_crush_wants_to_connect
                                } else {
                                    R.string.major_crush_crush_on_you
                                }
                            )
                                .uppercase(Locale.getDefault())
                                .let { eventTitle ->
                                    badgesItems[4] = eventTitle
                                }
                        } else {
                            if (badgesItems.containsKey(4)) {
                                badgesItems.remove(4)
                            }
                        }

                        // This only checks that a match has expiry data; it does not compare
                        // against the clock, unlike the list-row branch below. The flag both
                        // suppresses the new badge and adds the expiry badge.
                        val isExpiredMatch = item.eventType == 2 && item.matchExpireTime != null
                        val bottomMargin = holder.itemView.context.dpToPx(5.0f)
                        // The container may still hold badge views from the previous item bound to
                        // this holder, so it is emptied before any are added.
                        badgeContainer.removeAllViews()
                        if (!badgesItems.isNullOrEmpty()) {
                            val paddingHorizontal = context.dpToPx(8f)
                            val paddingVertical = context.dpToPx(4f)
                            // Sorting by key and reversing gives descending order, and toMap keeps
                            // that order. With keys {1, 3, 4}, the badges are added as major
                            // crush, new and elixir.
                            badgesItems.toList().sortedBy { it.first }
                                .reversed()
                                .toMap()
                                .forEach { (eventType, title) ->
                                val badge = AppCompatTextView(context).apply {
                                    textSize = 10f
                                    isAllCaps = true
                                    setTextColor(Color.WHITE)
                                    // This badge resolves its typeface by family name at runtime,
                                    // while the expiry badge below loads a font resource.
                                    typeface = Typeface.create("roboto_bold", Typeface.BOLD)
                                    setPadding(
                                        paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical
                                    )
                                    layoutParams = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        setMargins(0, 0, 0, bottomMargin)
                                    }
                                    // Each key sets its own background drawable. Key 3 is filled
                                    // only for a match that isn't expiring; otherwise its view is
                                    // added without text or background, and the expiry badge below
                                    // uses the new-badge background instead.
                                    when (eventType) {
                                        1 -> {
                                            text = title
                                            setBackgroundResource(R.drawable.bg_elixir_events_card)
                                        }
                                        2 -> {
                                            text = title
                                            setBackgroundResource(R.drawable.bg_online_event_card)
                                        }
                                        3 -> {
                                            if (!isExpiredMatch) {
                                                text = title
                                                setBackgroundResource(R.drawable.bg_new_event_card)
                                            }
                                        }
                                        4 -> {
                                            text = title
                                            setBackgroundResource(R.drawable.bg_crush_on_you_badge)
                                        }
                                    }
                                }
                                badgeContainer.addView(badge)
                            }
                        }

                        // The expiry badge is added after the loop, so it always sits last in the
                        // container. setPadding takes raw pixels here, so 25 and 10 are not scaled
                        // by screen density.
                        if (isExpiredMatch) {
                            val badge = AppCompatTextView(context).apply {
                                textSize = 12f
                                isAllCaps = true
                                setTextColor(Color.WHITE)
                                typeface = font(R.font.roboto_bold)
                                setPadding(25, 10, 25, 10)
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(0, 0, 0, bottomMargin)
                                }
                                text =
                                    context.getString(R.string.match_expire_expire_soon)
                                setBackgroundResource(R.drawable.bg_new_event_card)
                            }
                            badgeContainer.addView(badge)
                        }

                        // The photo counter is shown only for a non-null, non-zero count: a count
                        // of 5 shows "5", while 0 or null hides the container.
                        if (item.user?.photosCount != null) {
                            item.user?.photosCount.let { count ->
                                if (count != 0) {
                                    tvCounter.text = count.toString()
                                    counterContainer.visible()
                                } else {
                                    counterContainer.gone()
                                }
                            }
                        } else {
                            counterContainer.gone()
                        }
                        // One listener object serves both the top and the bottom action buttons,
                        // so both run the same action for this item. A tap on the row goes to the
                        // deep-link handler instead, and a long press has its own listener.
                        val clickListener = MainCardEventVHBindActionClick(item, this)
                        btnAction.onSingleClick(clickListener)
                        btnBottomAction.onSingleClick(clickListener)
                        itemView.onSingleClick(
                            MainCardEventVHBindDeepLinkClick(item, this)
                        )
                        itemView.setOnLongClickListener(
                            MainCardEventVHLongClickListener(
                                this,
                                item
                            )
                        )
                    }
                }
            }

            is MainEventVH -> {
                (item as CenterEventItem.CenterItem).apply {
                    holder.apply {
                        // Falling back to an empty string clears any name left from the previous
                        // item when the user is null.
                        textName.text = user?.name ?: ""
                        textName.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, if (boost) boostIconId else 0, 0
                        )
                        textArticle.text = item.msg
                        // Unlike the card row, the name is removed with gone here, so the text
                        // area may reflow around the blurred placeholder.
                        if (isBlur && holder.increaseBlur) {
                            viewBlurredName.visible()
                            textName.gone()
                        } else {
                            textName.visible()
                            viewBlurredName.gone()
                        }
                        when {
                            // Elixir events replace the plain message: the full sentence is passed
                            // to setSpanColorText together with the elixir word. Source 1 with any
                            // other type keeps the raw message, as do all other sources.
                            item.eventSource == 1 && item.eventType == 1 -> {
                                setSpanColorText(
                                    holder.itemView.context.getString(R.string.liked_you_from_elixir),
                                    holder.itemView.context.getString(R.string.elixir),
                                )
                            }

                            item.eventSource == 1 && item.eventType == 2 -> {
                                setSpanColorText(
                                    holder.itemView.context.getString(R.string.its_a_match_elixir),
                                    holder.itemView.context.getString(R.string.elixir),
                                )
                            }

                            item.eventSource == 1 -> {
                                textArticle.text = item.msg
                            }
                        }
                        // The label text is reset on every bind because the recently-active and
                        // match-expiry steps below may overwrite it.
                        newLabel.setText(R.string.new_)
                        holder.checkNewLabel(item)
                        holder.setAvatar(item)

                        // A null mask means no badge; otherwise the VERIFIED bit of the mask
                        // decides.
                        if (item.sourceMask != null && BitMask(item.sourceMask).hasFlag(CenterEventMaskFlags.VERIFIED)) {
                            verificationBadge.visible()
                        } else {
                            verificationBadge.gone()
                        }

                        // A blurred row whose mask has RECENTLY_ACTIVE shows a green "recently
                        // active" label in normal case. trackRecentlyActive runs on every bind of
                        // such a row, not only the first.
                        if (item.isBlur && item.sourceMask != null && BitMask(item.sourceMask).hasFlag(
                                CenterEventMaskFlags.RECENTLY_ACTIVE
                            )
                        ) {
                            newLabel.visible()
                            newLabel.isAllCaps = false
                            newLabel.text = holder.itemView.context.getString(R.string.events_recently_active)
                            item.user?.id?.let { userId ->
                                holder.listener.trackRecentlyActive(userId)
                            }

                            newLabel.setTextColor(
                                ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.greenyBlue
                                )
                            )
                        } else {
                            // All other rows get the pink label colour, and checkNewLabel runs
                            // again after the colour is set.
                            newLabel.setTextColor(
                                ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.purePink
                                )
                            )

                            holder.checkNewLabel(item)
                        }
                        // The action binder styles holder.action from the action source; a source
                        // outside these four leaves the button untouched.
                        when (item.action?.from) {
                            Center.Actions.MSG.action -> {
                                buttonsIconBinder.bindMessageButton(holder.action)
                            }

                            Center.Actions.REQUEST.action -> {
                                buttonsIconBinder.bindMajorCrush(holder.action)
                            }

                            Center.Actions.UNBLUR.action -> {
                                buttonsIconBinder.bindUnblur(holder.action)
                            }

                            Center.Actions.LIKE.action -> {
                                buttonsIconBinder.bindLikeButton(holder.action)
                            }
                        }
                        // The delete button appears only on like rows with the delete-button card
                        // type.
                        if (item.action?.from == Center.Actions.LIKE.action) {
                            if (notificationCenterCardType == FunnelResponse.NotificationCenterCardType.WITH_DELETE_BUTTON) {
                                btnDeleteEvent.visible()
                                // finder.FinderClickListener's MainEventVH branch (an R8 merge that
                                // also serves the finder, Instagram and thread screens, which are out).
                                btnDeleteEvent.setOnClickListener {
                                    // bindingAdapterPosition is read when the click happens, not
                                    // at bind time, so the listener gets the row's current
                                    // position even after items above it have moved.
                                    listener.onClickDeleteCenterEvent(bindingAdapterPosition, item)
                                }
                            } else {
                                btnDeleteEvent.gone()
                            }
                        } else {
                            btnDeleteEvent.gone()
                        }

                        // Only match events check expiry. expire is in seconds and is multiplied
                        // by 1000 to compare with currentTimeMillis: an expire of 1000 becomes
                        // 1,000,000 ms. The result holds for this bind only, so the label changes
                        // only when the row is bound again.
                        if (item.eventType == 2) {
                            val matchExpireTime = item.matchExpireTime
                            val expire = matchExpireTime?.expire
                            val isExpired =
                                expire != null && expire.toLong() * 1000 < System.currentTimeMillis()
                            if (expire != null && isExpired) {
                                newLabel.visible()
                                newLabel.setText(R.string.match_expire_expired)
                                // An expired match replaces the row's click with
                                // MatchExpiredClickListener and skips setupClickListeners, so the
                                // normal click handling is not attached.
                                this.itemView.setOnClickListener(
                                    MatchExpiredClickListener(
                                        item,
                                        this,
                                    )
                                )
                            } else if (expire != null) {
                                // A match that has not expired yet shows the "expire soon" label
                                // and keeps the normal click handling.
                                newLabel.visible()
                                newLabel.setText(R.string.match_expire_expire_soon)
                                holder.setupClickListeners(item)
                            } else {
                                holder.setupClickListeners(item)
                            }
                        } else {
                            holder.setupClickListeners(item)
                        }
                    }
                }
            }

            is WinBackEventVH -> {
                (item as CenterEventItem.CenterWinbackPromoHeaderItem).apply {
                    holder.apply {
                        // This callback fires on every bind of the win-back row, including rebinds
                        // while scrolling.
                        listener.onWinbackPromoTooltipBinded()
                        // kasha.upsale.BaseUpsaleFragmentClickListener2's WinBackEventVH branch (an R8
                        // merge whose other branches need screens that are out).
                        vgRootView.setOnClickListener { listener.onWinBackPromoClick(item) }
                    }
                }
            }

            is BoostStatusPromoVH -> {
                (item as CenterEventItem.CenterBoostStatusPromo).apply {
                    holder.apply {
                        icon.setImageResource(item.icon)
                        // The action icon is tinted grey through a color filter, independent of
                        // the item's own icon resource.
                        action.setColorFilter(
                            SimpleColorFilter(
                                icon.colorRes(R.color.grey)
                            )
                        )
                        // Title and text are parsed as HTML in legacy mode, so markup in them is
                        // rendered as styled text instead of shown literally.
                        title.text = HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        desc.text = HtmlCompat.fromHtml(item.text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        action.onSingleClick(BoostStatusPromoActionClick(
                            holder,
                            item
                        ))
                        root.onSingleClick(BoostStatusPromoRootClick(
                            holder,
                            item
                        ))
                    }
                }
            }

            is CenterPromoVH -> {
                (item as CenterEventItem.CenterPromo).apply {
                    holder.apply {
                        val personalizedPromo = item.personalizedPromo
                        // An iconRes of -1 means the promo has no icon, and the icon view is
                        // hidden.
                        personalizedPromo.iconRes.let { res ->
                            if (res != -1) {
                                icon.visible()
                                icon.setImageResource(res)
                            } else {
                                icon.gone()
                            }
                        }

                        title.text = personalizedPromo.title
                        // Color.parseColor throws IllegalArgumentException for a string it can't
                        // parse, such as an empty one. Strings like "#RRGGBB" or "#AARRGGBB" are
                        // accepted.
                        container.setCardBackgroundColor(Color.parseColor(personalizedPromo.color))
                        title.setTextColor(Color.parseColor(personalizedPromo.fontColor))

                        itemView.onSingleClick(CenterPromoClick(
                            holder,
                            personalizedPromo
                        ))
                    }
                }
            }

            is HandyBoostViewHolder -> {
                // Only the texts are bound here; the boost button's click was wired when the
                // holder was created, through the lambda in onCreateViewHolder.
                val handyBoostItem = item as CenterEventItem.CenterHandyBoostPromo
                handyBoostItem.promo.run {
                    holder.titleView.text = title
                    holder.descriptionView.text = description
                    holder.boostBtn.text = button
                }
            }

            is EmptyStateVH -> {}
        }
    }

    /**
     * Clearing the holder's Glide target cancels a load still in progress for the old item and
     * releases its image, so a late result can't appear in the reused view.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? MainEventVH)?.let {
            it.glide.clear(it.imageView)
        }
        (holder as? MainCardEventVH)?.let {
            it.glide.clear(it.imageView)
        }
    }

    /**
     * Empty payloads fall back to the full bind. Otherwise only list-row holders react, and every
     * payload must be a CenterEventsPayloadData or the cast throws. The old item comes from the
     * first payload and the new item from the last, so several merged updates compare the oldest
     * state with the newest. Only the avatar and click handling are refreshed, and only when the
     * stream id changed.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        when (holder) {
            is MainEventVH -> {
                val oldItem =
                    (payloads.first() as CenterEventsPayloadData<*>).oldItem as CenterEventItem.CenterItem
                val newItem =
                    (payloads.last() as CenterEventsPayloadData<*>).newItem as CenterEventItem.CenterItem
                if (newItem.user?.streamId != oldItem.user?.streamId) {
                    holder.setAvatar(newItem)
                    holder.setupClickListeners(newItem)
                }
            }
        }
    }

    /**
     * The card and list holders take their shared dependencies in different parameter orders, so
     * they must be kept apart when either constructor changes. Any view type not listed, including
     * -1, gets an EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CENTER_HEADER_ITEM -> HeaderEventVH(parent.inflateView(R.layout.item_notification_header))
            CENTER_CARD_LIKE_ITEM -> {
                val rootView: View =
                    parent.inflateView(R.layout.item_center_card_like)
                MainCardEventVH(
                    rootView,
                    notificationCenterCardType,
                    glide,
                    eventListener,
                    increaseBlur,
                    buttonsIconBinder,
                    connectInsteadOfMajorCrush
                )
            }

            CENTER_WINBACK_PROMO_ITEM -> {
                val rootView: View =
                    parent.inflateView(R.layout.item_center_winback_tooltip)
                WinBackEventVH(
                    rootView,
                    eventListener
                )
            }

            CENTER_BOOST_STATUS_PROMO -> {
                val rootView: View =
                    parent.inflateView(R.layout.item_center_boos_status)
                BoostStatusPromoVH(
                    rootView,
                    eventListener
                )
            }

            CENTER_ITEM -> {
                val rootView: View =
                    parent.inflateView(R.layout.item_center)
                MainEventVH(
                    rootView,
                    glide,
                    notificationCenterCardType,
                    increaseBlur,
                    eventListener,
                    buttonsIconBinder
                )
            }

            CENTER_PROMO -> {
                val rootView: View =
                    parent.inflateView(R.layout.item_promo_center_personalized)
                CenterPromoVH(rootView, eventListener)
            }

            CENTER_HANDY_BOOST -> {
                // The holder builds its own view from the parent and forwards the feature key of a
                // boost click to the event listener.
                HandyBoostViewHolder(parent) { featureKey ->
                    eventListener.boostHandyPromoClick(featureKey)
                }
            }
            CENTER_EMPTY_PROMO -> {
                // The empty-state holder also builds its own view, and its click calls
                // onEmptyPromoClick on the event listener.
                EmptyStateVH(parent) { eventListener.onEmptyPromoClick() }
            }
            else -> {
                EmptyViewHolder(parent.context)
            }
        }
    }

    /**
     * The view type values only need to be distinct, because getItemViewType and
     * onCreateViewHolder compare them with each other.
     */
    companion object {
        private const val CENTER_HEADER_ITEM = 0
        private const val CENTER_CARD_LIKE_ITEM = 2
        private const val CENTER_WINBACK_PROMO_ITEM = 5
        private const val CENTER_BOOST_STATUS_PROMO = 6
        private const val CENTER_ITEM = 7
        private const val CENTER_PROMO = 8
        private const val CENTER_HANDY_BOOST = 9
        private const val CENTER_EMPTY_PROMO = 10

        /**
         * One callback instance lives in the companion and is shared by every adapter created from
         * this class.
         */
        val diffCallback = object : DiffUtil.ItemCallback<CenterEventItem>() {
            override fun areItemsTheSame(
                oldItem: CenterEventItem,
                newItem: CenterEventItem
            ): Boolean {
                // For two event items, identity needs both the item id and the user's stream id:
                // item 7 moving from stream "a" to stream "b" counts as a different item, so
                // DiffUtil sees a removal and an insertion rather than a change.
                if (oldItem is CenterEventItem.CenterItem && newItem is CenterEventItem.CenterItem) {
                    return oldItem.itemId == newItem.itemId &&
                            oldItem.user?.streamId == newItem.user?.streamId
                }
                // Every other pair, including an event item compared with another subtype, is
                // matched on itemId alone.
                return oldItem.itemId == newItem.itemId
            }

            override fun areContentsTheSame(
                oldItem: CenterEventItem,
                newItem: CenterEventItem
            ): Boolean {
                // Content equality relies on the items' equals, so a difference in any field
                // compared there causes a rebind of that row.
                return oldItem == newItem
            }
        }
    }
}
