/*
 * Supplies two text composables. The first keeps shrinking its font after each overflowing layout
 * until the text fits. The second wraps a platform TextView so links can be tapped, either parsed
 * from HTML anchors or detected in plain text. The shrinking one holds its current style in
 * remembered state, so every reduction triggers a new layout check.
 */
package com.peltaza.app.ui.compose

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.peltaza.app.R

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier,
    style: TextStyle,
    maxLines: Int = 1,
) {
    // Starts from the given style on first composition; writing the state recomposes the Text with
    // the smaller size.
    val (textStyle, updateTextStyle) = remember { mutableStateOf(style) }
    Text(
        text = text,
        modifier = modifier,
        style = textStyle,
        maxLines = maxLines,
        onTextLayout = { layoutResult ->
            // Shrink the font by 10% on each layout pass until the text fits
            if (layoutResult.didOverflowWidth || layoutResult.hasVisualOverflow) {
                // For example, 20sp that overflows becomes 18sp, then 16.2sp, and this repeats
                // until a layout no longer overflows.
                updateTextStyle(
                    textStyle.copy(
                        fontSize = textStyle.fontSize * 0.9
                    )
                )
            }
        }
    )
}

@Composable
fun ClickableText(modifier: Modifier = Modifier, text: String, formatHtml: Boolean = false) {
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                val formattedText = if (formatHtml) {
                    isClickable = true
                    movementMethod = LinkMovementMethod.getInstance()
                    HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                } else {
                    text
                }
                setText(formattedText)
                // Linkify scans the text already set on the view, so it has to run after setText.
                if (!formatHtml) {
                    Linkify.addLinks(this, Linkify.ALL)
                    linksClickable = true
                }
                setTextColor(ContextCompat.getColor(context, R.color.secondaryTitle))
            }
        },
        modifier = modifier
    )
}
