/*
 * Keeps one shared composable lambda that draws the filters drawable as an icon, with a fixed
 * content description.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.peltaza.app.R

internal val liveConnectFiltersIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_filters), "live_connect_filters")
}
