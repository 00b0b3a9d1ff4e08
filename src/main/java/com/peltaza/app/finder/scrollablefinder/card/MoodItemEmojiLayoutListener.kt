/*
 * One-shot layout listener that sets a mood item's emoji only once the view has been laid out,
 * when its width is known.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.view.View

class MoodItemEmojiLayoutListener(
        private val itemView: ScrollableMoodItemView,
        private val emoji: String,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Removing itself first stops later layouts from running this again.
        view.removeOnLayoutChangeListener(this)
        itemView.moodItemEmoji.also {
            it.text = emoji
            // Integer division, so a 325-pixel-wide item gets text size 40.
            it.textSize = (itemView.width / 8).toFloat()
        }
    }
}
