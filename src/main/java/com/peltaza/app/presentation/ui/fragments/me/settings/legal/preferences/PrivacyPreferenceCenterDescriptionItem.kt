/*
 * Provides lazy-list item content that shows the privacy center's explanatory text under a medium
 * spacer.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.galmetia.design.system.CommonGeometry
import com.peltaza.app.R

/**
 * The LazyItemScope receiver lets this lambda be passed straight in as an item's content.
 */
val privacyPreferenceCenterDescriptionItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(CommonGeometry.Spacing.m))
    DescriptionText(stringResource(id = R.string.privacy_center_desc))
}
