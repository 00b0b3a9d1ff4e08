/*
 * Shows a profile mood as a round icon. A null mood hides it, and the "any" key shows an untinted
 * placeholder with no text. Any other mood gets an oval tinted with its color and shows its emoji.
 */
package com.peltaza.app.profile.data.ui.binders

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.peltaza.app.R
import com.peltaza.app.profile.data.local.ProfileMood
import com.peltaza.app.ui.anko.onSingleClick

class MoodBinder(view: View) {

    val cardMoodIcon: TextView? = view.findViewById(R.id.cardMoodIcon)
    val cardMoodTutorial: TextView? = view.findViewById(R.id.cardMoodTutorial)

    fun bind(mood: ProfileMood?, onClick: (title: String, content: String) -> Unit) {
        if (mood == null) {
            cardMoodIcon?.visibility = View.GONE
            return
        }
        cardMoodIcon?.let { tv ->
            tv.visibility = View.VISIBLE
            // Clicking hides the tutorial text if it is visible, then passes the mood's title and
            // text to the caller.
            tv.onSingleClick {
                if (cardMoodTutorial != null && cardMoodTutorial.visibility == View.VISIBLE) {
                    cardMoodTutorial.visibility = View.GONE
                }
                onClick(mood.title, mood.text)
            }
            if (mood.key.equals("any", true)) {
                tv.setBackgroundResource(R.drawable.unknown_mood_48)
                // Clears any tint that an earlier colored mood left on this view, so the
                // placeholder shows untinted.
                ViewCompat.setBackgroundTintList(tv, null)
                tv.text = ""
            } else {
                tv.setBackgroundResource(R.drawable.bg_oval_white)
                // Color.parseColor throws IllegalArgumentException if mood.color is not a parsable
                // color string.
                ViewCompat.setBackgroundTintList(
                    tv,
                    ColorStateList.valueOf(Color.parseColor(mood.color))
                )
                tv.text = mood.emoji
            }
        }
    }
}
