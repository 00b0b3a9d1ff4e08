package com.peltaza.app.finder.adapterdelegates

import android.view.View
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.profile.data.ui.binders.BaseLiveStreamStickerBinder

class FinderLiveStreamStickerBinder(
    view: View,
    val eventListener: FinderAdapterEventListener
) : BaseLiveStreamStickerBinder(view), UserCardBinder {
    /**
     * Sticker appearance and taps go to the event listener with this card's user id.
     */
    override fun bind(card: UserCard) = bind(
        userId = card.id,
        userAvatar = card.avatar?.imagePlease(),
        accentBadgesTop = card.accentBadgesTop,
        showAnim = { badge, userId ->
            eventListener.onStickerAppeared(badge, userId)
        },
        onSticker = { badge, userId ->
            eventListener.onBadgeChoose(badge, userId)
        }
    )
}
