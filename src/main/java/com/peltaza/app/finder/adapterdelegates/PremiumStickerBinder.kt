/*
 * Shows a premium sticker on a user card when the card's top accent badges include a PREMIUM
 * badge, filling its title and badge chip from that badge, and otherwise hides the sticker stub.
 */
package com.peltaza.app.finder.adapterdelegates

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.badge.BadgeType
import com.peltaza.app.badge.widget.BadgeChipView
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.jetbrains.anko.textSizeDimen

class PremiumStickerBinder(val itemView: View) : UserCardBinder {
    private val premiumStickerStub = itemView.findViewById<ViewStub>(R.id.cardUserPremiumStickerStub)
    private lateinit var premiumStickerTitle: TextView
    private lateinit var premiumBadgeView: BadgeChipView

    override fun bind(card: UserCard): Boolean {
        // The first PREMIUM badge is used; a null accentBadgesTop or badges list gives null, and
        // so does a missing badge.
        val premiumStickerExists = card.accentBadgesTop?.badges?.find { badge ->
            badge.type == BadgeType.PREMIUM
        }

        if (premiumStickerExists == null) {
            premiumStickerStub?.gone()
            // False tells the caller that no sticker was bound for this card.
            return false
        } else {
            premiumStickerStub?.visible()
            // The title and badge views are looked up only after the stub is shown, and the
            // lateinit fields are assigned only in this branch.
            premiumStickerTitle = itemView.findViewById(R.id.premium_sticker_title)
            premiumBadgeView = itemView.findViewById(R.id.premium_sticker_badge)
            premiumStickerTitle.text = premiumStickerExists.additionalText
            premiumBadgeView.apply {
                // Only the badge title size is changed here, before the badge is shown.
                titleView.textSizeDimen = R.dimen.size12sp
                show(premiumStickerExists, {

                })
            }
        }

        return true
    }
}
