/*
 * Renders a lazy list of ten placeholder cards with uniform design-system padding around the list
 * content.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable

import com.galmetia.design.system.CommonGeometry.Spacing

@Composable
fun PlaceholderFeedContainer() {
    LazyColumn (
        contentPadding = PaddingValues(Spacing.xl)
    ) {
        // Each of the ten slots is composed by the shared placeholderCard lambda, which receives
        // that slot's index.
        items(10, itemContent = PlaceholderFeedCards.placeholderCard)
    }
}
