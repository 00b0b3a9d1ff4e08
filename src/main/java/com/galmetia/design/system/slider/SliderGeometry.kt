/*
 * Data class holding slider content padding plus icon size and icon spacing in Dp.
 */
package com.galmetia.design.system.slider

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp

data class SliderGeometry(
    val contentPadding: PaddingValues,
    val iconSize: Dp,
    val iconSpace: Dp,
)
