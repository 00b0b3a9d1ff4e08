package com.peltaza.app.feed.ui.feed

import androidx.compose.ui.text.style.TextAlign
import com.peltaza.app.feed.entity.FeedItemStyleAlignment

/**
 * The alignment a feed item's style asks for, as Compose text alignment: left to start, right to
 * end.
 */
fun FeedItemStyleAlignment.toComposeAlignment(): TextAlign = when (this) {
    FeedItemStyleAlignment.LEFT -> TextAlign.Start
    FeedItemStyleAlignment.CENTER -> TextAlign.Center
    FeedItemStyleAlignment.RIGHT -> TextAlign.End
}
