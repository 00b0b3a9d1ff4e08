package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors

// Header item of the categories list
internal val categoriesHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Spacing.xl3),
        text = "What kinda experience you finna make?",
        color = LocalCommonColors.current.text.primary,
        textAlign = TextAlign.Start,
        style = LocalAppTypography.current.h1Bold
    )
}
