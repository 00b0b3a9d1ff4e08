/*
 * Holder for incoming text messages. It looks up the text, blur, mark and explicit-language views
 * once at creation, so binding code can reach them as fields.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R

class TextLeftHolder(view: View) : LeftHolder(view) {
    val emojiTextView : TextView
    val textBlock: ViewGroup
    val tvBlur: TextView = view.findViewById(R.id.tvBlur)
    val ivMark: ImageView = view.findViewById(R.id.ivMark)
    val tvExplicitLanguageError: TextView = view.findViewById<TextView>(R.id.tvExplicitLanguageError)
    init {
        emojiTextView = view.findViewById(R.id.textView)
        // Lets link spans inside the message text respond to taps.
        emojiTextView.movementMethod = LinkMovementMethod.getInstance()
        textBlock = view.findViewById(R.id.txtBlock)
        // Margins go to the content group rather than to the whole item view.
        applyMargins(view.findViewById(R.id.vgContent))
    }
}
