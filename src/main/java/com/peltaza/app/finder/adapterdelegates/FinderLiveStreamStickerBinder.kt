/*
 * Feeds a user card's id, avatar image and top accent badges into the shared live stream sticker
 * binding. Sticker appearance and badge choice are each forwarded with the user id to the finder
 * event listener.
 */
package com.peltaza.app.finder.adapterdelegates

import android.view.View
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.profile.data.ui.binders.BaseLiveStreamStickerBinder

class FinderLiveStreamStickerBinder(
    view: View,
    val eventListener: FinderAdapterEventListener
) : BaseLiveStreamStickerBinder(view), UserCardBinder {
    override fun bind(card: UserCard) = bind(
        userId = card.id,
        avatar = card.avatar?.imagePlease(),
        badges = card.accentBadgesTop,
        onAppeared = { badge, userId ->
            eventListener.onStickerAppeared(badge, userId)
        },
        onBadgeChosen = { badge, userId ->
            eventListener.onBadgeChoose(badge, userId)
        }
    )
}
