/*
 * Skip handler for the mood card. It tracks a skip event with no payload, then selects the
 * placeholder mood "any" with an empty text, passing the card's popup labels with null turned into
 * empty strings.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.view.View
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener

class MoodSkipClick(
        private val listener: FinderAdapterEventListener,
        private val moodCardPayload: Card.MoodCard,
) : (View) -> Unit {

    override fun invoke(view: View) {
        listener.onTrack("click_lookingForMoodDailyCard_skip", null)
        listener.onMoodSelect(
                "any", "any", "",
                moodCardPayload.popupAppendBtn.orEmpty(),
                moodCardPayload.popupDiscardBtn.orEmpty()
        )
    }
}
