/*
 * Compound view for one mood choice. Construction inflates the item layout into this frame and
 * binds its card, emoji and title views, so these fields are set as soon as the object exists.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.peltaza.app.R

class ScrollableMoodItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    lateinit var moodItemCard: CardView
    lateinit var moodItemEmoji: TextView
    lateinit var moodItemTitle: TextView

    init {
        inflate(context, R.layout.scrollable_card_mood_item, this)
        moodItemCard = findViewById(R.id.mood_item_card)
        moodItemEmoji = findViewById(R.id.mood_item_emoji)
        moodItemTitle = findViewById(R.id.mood_item_title)
    }
}
