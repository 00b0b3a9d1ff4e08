/*
 * Turns data-described buttons, icon buttons and images into design-system components. Each button
 * composable chooses a component and style from the item's ButtonDataStyle. It wraps the click so
 * the caller gets back the same data object that was rendered. DynamicButtonContainer lays a list
 * out in a column or a row by calling DynamicButton for each entry. DynamicImage picks a light or
 * dark URL before handing it to NetworkImage.
 */
package com.peltaza.app.bottomsheet.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.DestructiveButton
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.entity.ButtonDataStyle
import com.peltaza.app.bottomsheet.entity.IconButtonData
import com.peltaza.app.bottomsheet.entity.ImageData
import com.peltaza.app.ui.compose.NetworkImage

@Composable
fun DynamicButton(
    data: ButtonData,
    modifier: Modifier = Modifier.fillMaxWidth(),
    loading: Boolean = false,
    onClick: (ButtonData) -> Unit,
) {
    // Two pairs of styles share one look: Accent and AccentPrimary render as primary, while
    // Secondary and AccentSecondary render as secondary. The Destructive branch passes no loading
    // flag, so the loading argument does not reach that component.
    when (data.style) {
        ButtonDataStyle.Accent, ButtonDataStyle.AccentPrimary -> AppButton(
            text = data.title,
            modifier = modifier,
            style = AppButtonsDefaults.primary(),
            enabled = data.enabled,
            loading = loading,
            onClick = { onClick(data) },
        )

        ButtonDataStyle.Destructive -> DestructiveButton(
            text = data.title,
            modifier = modifier,
            enabled = data.enabled,
            onClick = { onClick(data) },
        )

        ButtonDataStyle.Secondary, ButtonDataStyle.AccentSecondary -> AppButton(
            text = data.title,
            modifier = modifier,
            style = AppButtonsDefaults.secondary(),
            enabled = data.enabled,
            loading = loading,
            onClick = { onClick(data) },
        )

        ButtonDataStyle.Ghost -> AppButton(
            text = data.title,
            modifier = modifier,
            style = AppButtonsDefaults.ghost(),
            enabled = data.enabled,
            loading = loading,
            onClick = { onClick(data) },
        )
    }
}

@Composable
fun DynamicButtonContainer(
    list: List<ButtonData>,
    modifier: Modifier = Modifier,
    vertical: Boolean = true,
    spaceBetween: Int = 4,
    onClick: (ButtonData) -> Unit,
) {
    // A true vertical gives a full-width column of buttons. A false one gives a row where buttons
    // keep their own size. The outer modifier goes only to the Column or Row, not to the buttons.
    if (vertical) Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A spacer of spaceBetween dp comes before every button, including the first. With the
        // default of 4 and three buttons, the column gets three 4 dp gaps, one of them above the
        // first button.
        list.forEach { item ->
            Spacer(Modifier.size(spaceBetween.dp))
            val mod = if (vertical) Modifier.fillMaxWidth() else Modifier
            // Buttons are drawn with loading left at its default of false.
            DynamicButton(
                data = item,
                modifier = mod,
                onClick = onClick,
            )
        }
    } else Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        list.forEach { item ->
            Spacer(Modifier.size(spaceBetween.dp))
            // Inside the Row, vertical is false, so mod is plain Modifier and each button keeps
            // its natural width.
            val mod = if (vertical) Modifier.fillMaxWidth() else Modifier
            DynamicButton(
                data = item,
                modifier = mod,
                onClick = onClick,
            )
        }
    }
}

@Composable
fun DynamicIconButton(
    data: IconButtonData,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    onClick: (IconButtonData) -> Unit,
) {
    val size = data.size
    // Only Secondary, AccentSecondary and Ghost have their own icon styles. Accent, AccentPrimary
    // and Destructive all fall through to primary, and every style is sized by data.size.
    val style = when (data.style) {
        ButtonDataStyle.Secondary, ButtonDataStyle.AccentSecondary -> AppIconButtonDefaults.secondary(size)
        ButtonDataStyle.Ghost -> AppIconButtonDefaults.ghost(size)
        else -> AppIconButtonDefaults.primary(size)
    }
    AppIconButton(
        modifier = modifier,
        style = style,
        loading = loading,
        enabled = data.enabled,
        iconKey = data.iconName,
        onClick = { onClick(data) },
    )
}

/**
 * Renders a [NetworkImage] using the URL that matches the current theme.
 */
@Composable
fun DynamicImage(
    data: ImageData,
    modifier: Modifier,
    contentScale: ContentScale,
    dark: Boolean = isSystemInDarkTheme(),
) {
    // dark defaults to the system theme, but a caller can pass it explicitly to force the light or
    // the dark URL.
    val url = if (dark) data.dark else data.light
    NetworkImage(modifier = modifier, imageUrl = url, contentScale = contentScale)
}
