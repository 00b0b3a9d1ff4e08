/*
 * Holder for outgoing text messages; it caches the text view and applies margins to the container.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import com.peltaza.app.R

class TextRightHolder(view: View) : RightHolder(view) {
    var emojiTextView :TextView
    init {
        emojiTextView = view.findViewById(R.id.textView)
        applyMargins(view.findViewById(R.id.container))
    }
}
