package com.peltaza.app.ui

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

/**
 * Dialog title: [emoji] on its own line, twice the text size, above the bold [title]. An empty
 * emoji gives the bold title alone.
 */
fun createTitleWithEmojiOnTop(context: Context, emoji: CharSequence, title: CharSequence): CharSequence {
    val builder = SpannableStringBuilder()
    if (emoji.isNotEmpty()) {
        builder.append(emoji, RelativeSizeSpan(2f), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("\n")
    }
    builder.append(title, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}
