/*
 * Shows a centered no-results message for a search, with a large primary-colored heading above a
 * smaller secondary line that quotes the query. It holds no state and needs only the search text.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors

/**
 * search is shown between single quotes as given, with no trimming or escaping here.
 */
@Composable
fun EmptySearchContainer(search: String) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The column has no width or padding modifier, so it is only as wide as its longest text.
        Column(
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "No result",
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.h1Bold
            )

            Text(
                text = "for '${search}'",
                color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.b1Regular
            )
        }
    }
}
