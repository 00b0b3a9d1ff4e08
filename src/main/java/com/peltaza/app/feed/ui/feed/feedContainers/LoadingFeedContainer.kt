/*
 * Shows one circular progress indicator, sized by a design-system token, centered horizontally
 * inside a full-width column with design-system spacing above and below.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galmetia.design.system.CommonGeometry.Size
import com.galmetia.design.system.CommonGeometry.Spacing

@Composable
fun LoadingFeedContainer() {
    // Full width lets CenterHorizontally center the indicator across the available width, not just
    // within a column as narrow as the indicator.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Spacing.xl3, bottom = Spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(Size.xl7)
        )
    }
}
