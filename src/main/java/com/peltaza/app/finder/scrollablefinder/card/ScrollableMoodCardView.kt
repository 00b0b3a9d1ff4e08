/*
 * Card view for the daily mood prompt. createContentView inflates the mood layout and binds the
 * title, description, four mood item views and the action button to fields. The card never
 * intercepts touches, and cardType reports 15.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.peltaza.app.R

class ScrollableMoodCardView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
) : ScrollableCardView(context, null, defStyleAttr) {

    lateinit var moodCardTitle: TextView
    lateinit var moodCardDescription: TextView
    lateinit var firstMoodCardItem: ScrollableMoodItemView
    lateinit var secondMoodCardItem: ScrollableMoodItemView
    lateinit var thirdMoodCardItem: ScrollableMoodItemView
    lateinit var fourMoodCardItem: ScrollableMoodItemView
    lateinit var moodActionButton: Button

    /**
     * Returning false leaves every touch to the children, such as the mood items and the action
     * button.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    private fun setupView(view: View) {
        moodCardTitle = view.findViewById(R.id.mood_card_title)
        moodCardDescription = view.findViewById(R.id.mood_card_description)
        firstMoodCardItem = view.findViewById(R.id.first_mood_item)
        secondMoodCardItem = view.findViewById(R.id.second_mood_item)
        thirdMoodCardItem = view.findViewById(R.id.third_mood_item)
        fourMoodCardItem = view.findViewById(R.id.four_mood_item)
        moodActionButton = view.findViewById(R.id.mood_action_button)
    }

    /**
     * With a null root, inflate returns the layout's own root, and setupView looks up the fields
     * in it before it is returned.
     */
    override fun createContentView(): View =
            FrameLayout.inflate(context, R.layout.scrollable_card_mood, null).also {
                setupView(it)
            }

    override fun cardType(): Int = 15
}
