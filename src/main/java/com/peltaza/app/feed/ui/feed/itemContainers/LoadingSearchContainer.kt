/*
 * Shows a loading state: a Material circular progress spinner, sized by the design system's xl8
 * size and centered in a box that fills all the space its parent allows.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry

@Composable
fun LoadingSearchContainer() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            modifier = Modifier.size(CommonGeometry.Size.xl8),
        )
    }
}
