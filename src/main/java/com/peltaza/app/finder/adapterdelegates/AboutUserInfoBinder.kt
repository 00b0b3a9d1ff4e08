/*
 * Binds the about text, info items and badge rows of a user card. bind removes live badges, then
 * shows or hides the badge group. It passes checkAboutInto a fallback: the full sub-info when
 * there are no badges, the sub-info-less binding when badges show. checkAboutInto uses currentPos
 * and userShort to decide whether about text and info items may appear.
 */
package com.peltaza.app.finder.adapterdelegates

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.badge.widget.BadgesGroupView
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.ui.gone

class AboutUserInfoBinder(
    itemView: View,
    val eventListener: FinderAdapterEventListener,
    var userShort: Boolean?
) : UserCardBinder {
    private val subInfoBinder = UserSubInfoBinder(itemView)

    private val badgesGroupView: BadgesGroupView? =
        itemView.findViewById(R.id.cardUserBadgesGroup)

    override fun bind(card: UserCard): Boolean {
        // Without the badge group view nothing is bound here, and the card reports false.
        if (badgesGroupView == null) return false
        // Live badges are left out of the badge rows
        val safeBadgesGroup = card.accentBadgesResponse?.badgesRow
            ?.map {
                it.filter { badge -> !badge.isLiveBadge }
            }
            ?.filter { it.isNotEmpty() }
        // Rows left empty after dropping live badges are removed, so they never make
        // the group visible.
        if (safeBadgesGroup == null || safeBadgesGroup.isEmpty()) {
            checkAboutInto(card = card) {
                subInfoBinder.bind(card)
            }
            badgesGroupView.visibility = View.GONE
        } else {
            checkAboutInto(card = card) {
                subInfoBinder.bindWithoutSubinfo(card)
            }
            badgesGroupView.visibility = View.VISIBLE
            // Each chosen badge is reported together with the id of the card being bound.
            badgesGroupView.onBadgeChoosed = {
                eventListener.onBadgeChoose(it, card.id)
            }
            badgesGroupView.show(safeBadgesGroup)
        }
        return true
    }

    var currentPos: Int = 0

    private fun checkAboutInto(card: UserCard, bind: () -> Unit) {
        // At a negative position, or at position 1 when instagram photos are shown, both the about
        // text and the info items are suppressed.
        val isFirstShow = (card.showInstagramPhotos && currentPos == 1)
        val isNotAdId = currentPos >= 0 && !isFirstShow
        val about = if (userShort == true) "" else card.about.orEmpty()
        val needShowAbout = about.isNotEmpty() && isNotAdId
        val items = (card.informationList.orEmpty()).isNotEmpty() && isNotAdId
        // With full info, items and about text can both show, and the fallback is never called,
        // even when neither applies.
        if (card.showFullInfo) {
            if (items) subInfoBinder.bindAboutInfoItems(card)
            if (needShowAbout) subInfoBinder.showAboutInfo(about, hasSubInfo = true)
        } else {
            if (needShowAbout) subInfoBinder.bindAboutInto(card, about)
            else if (items) subInfoBinder.bindAboutInfoItems(card)
            else {
                subInfoBinder.infoItemsGroup?.visibility = View.GONE
                subInfoBinder.aboutText?.gone()
                bind()
            }
        }
    }
}
