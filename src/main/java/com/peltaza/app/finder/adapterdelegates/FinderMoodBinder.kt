/*
 * Binds a card's mood icon and the mood tutorial hint. A mood tap first sends a tracking event
 * with the mood key and card id, then asks the listener to show the mood info.
 */
package com.peltaza.app.finder.adapterdelegates

import com.peltaza.app.common.utils.toJson
import android.view.View
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.user.toProfileMood
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.profile.data.ui.binders.MoodBinder

class FinderMoodBinder(
    view: View,
    val eventListener: FinderAdapterEventListener
) : UserCardBinder {

    private val moodBinder = MoodBinder(view)

    override fun bind(card: UserCard): Boolean {
        moodBinder.bind(card.mood?.toProfileMood()) { title, description ->
            eventListener.onTrackAndSender(
                eventName = "click_dailyMoodBadge",
                params = mapOf("mood" to card.mood?.key).toJson(),
                uid = card.id
            )
            eventListener.onMoodInfo(title, description)
        }
        val canShowMoodTutorial = eventListener.showMoodTutorial()
        val moodView = moodBinder.cardMoodIcon
        // The tutorial is only updated while the icon is not GONE; a missing icon view gives null,
        // which also passes this check.
        if (moodView?.visibility != View.GONE) {
            if (canShowMoodTutorial) moodBinder.cardMoodTutorial?.visibility = View.VISIBLE
            else moodBinder.cardMoodTutorial?.visibility = View.GONE
        }
        return true
    }
}
