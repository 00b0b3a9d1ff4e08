/*
 * Lays out the dynamic bottom sheet content as a horizontally centered column: title, centered
 * description, optional image, then the buttons. Button clicks are not handled here; onClick is
 * passed on to the button container unchanged.
 */
@file:JvmName("DynamicBottomSheetDialogKt")

package com.peltaza.app.bottomsheet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.entity.DynamicSheetData

@Composable
internal fun DynamicBottomDialogScreen(
    data: DynamicSheetData,
    onClick: (ButtonData) -> Unit,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = data.title,
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.h2Bold,
        )
        Text(
            text = data.description,
            color = LocalCommonColors.current.text.secondary,
            style = LocalAppTypography.current.b1Medium,
            textAlign = TextAlign.Center,
        )
        // A null image is skipped. Otherwise the image is fixed at 64dp high, and FillHeight
        // scales it to that height while keeping its aspect ratio.
        data.image?.let {
            DynamicImage(
                data = it,
                modifier = Modifier.height(64.dp),
                contentScale = ContentScale.FillHeight,
            )
        }
        // Together with the column's 8dp spacing on both sides, this leaves 8 + 16 + 8 = 32dp
        // between the item above and the buttons.
        Spacer(modifier = Modifier.height(16.dp))
        DynamicButtonContainer(
            list = data.buttons,
            onClick = onClick,
        )
    }
}
