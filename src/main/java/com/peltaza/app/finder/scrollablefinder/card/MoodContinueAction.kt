/*
 * No-argument action that confirms a chosen mood item. It first sends a tracking event whose
 * payload is the item key as JSON, then passes the item and the card's popup button labels to the
 * listener.
 */
package com.peltaza.app.finder.scrollablefinder.card

import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener

class MoodContinueAction(
        private val listener: FinderAdapterEventListener,
        private val moodItem: Card.MoodCard.MoodItem,
        private val moodCardPayload: Card.MoodCard,
) : () -> Unit {

    override fun invoke() {
        val key = moodItem.key
        listener.onTrack(
                "click_lookingForMoodDailyCard_continue",
                mapOf("selected" to key).toJson()
        )
        // A null key, title, text or button label becomes an empty string, so onMoodSelect gets no
        // nulls.
        listener.onMoodSelect(
                key.orEmpty(), moodItem.title.orEmpty(), moodItem.text.orEmpty(),
                moodCardPayload.popupAppendBtn.orEmpty(),
                moodCardPayload.popupDiscardBtn.orEmpty()
        )
    }
}
