package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry.BorderRadius
import com.galmetia.design.system.CommonGeometry.Spacing
import com.google.accompanist.placeholder.material.placeholder

/**
 * The card lambda is a LazyItemScope extension that takes an Int, so it can be passed directly as
 * a lazy list items(count) block; it ignores the index, so every card is identical.
 */
internal object PlaceholderFeedCards {
    // Empty content of a placeholder card
    val emptyCardContent: @Composable () -> Unit = { }

    // Placeholder card shown for each item while the feed loads
    val placeholderCard: @Composable LazyItemScope.(Int) -> Unit = { _: Int ->
        val modifier = Modifier
            .fillMaxWidth()
            .height(192.dp)
            .padding(vertical = Spacing.s)
            .placeholder(true)

        Card(
            modifier = modifier,
            shape = RoundedCornerShape(BorderRadius.xl3),
            content = emptyCardContent
        )
    }
}
