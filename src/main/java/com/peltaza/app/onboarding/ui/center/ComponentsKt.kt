/*
 * Compose building blocks for onboarding screens: a rounded card banner, a centred stack of info
 * texts, and a full-screen layout with a header above centred content. FullContentScreen draws its
 * header through TitleContent, passing its shouldShowAdditional flag down. That flag fades the
 * secondary header lines in or out and animates the title size between 100% and 80%. Text comes
 * from InfoText fields, and icons are looked up by string through IconMapper. The ScrollState
 * extension turns a scroll position into a Boolean.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.icons.IconMapper

/**
 * Uses the xl3 spacing twice: as the card's inner padding and as the gap between the icon and the
 * text column.
 */
@Composable
fun AppBanner(
    modifier: Modifier = Modifier,
    icon: String,
    title: String,
    subTitle: String?,
) {
    val typography = LocalAppTypography.current
    val colors = LocalCommonColors.current
    val spacing = CommonGeometry.Spacing.xl3
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl),
        backgroundColor = colors.fill.quaternary,
    ) {
        Row(
            modifier = Modifier.padding(spacing),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A null contentDescription leaves the icon without a label for accessibility
            // services, so the title text carries the meaning.
            Icon(
                imageVector = IconMapper.get(icon),
                tint = colors.fill.secondary,
                modifier = Modifier.padding(end = spacing),
                contentDescription = null,
            )
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = title,
                    color = colors.text.secondary,
                    style = typography.b1Medium,
                )
                // When subTitle is null only the title row is drawn, so the card is only as tall
                // as one line of text plus padding.
                if (subTitle != null) {
                    Text(
                        text = subTitle,
                        color = colors.text.secondary,
                        style = typography.c1Medium,
                    )
                }
            }
        }
    }
}

/**
 * The header takes its natural height at the top, and the content fills the rest of the screen.
 * Both share the xl6 horizontal padding.
 */
@Composable
fun FullContentScreen(
    modifier: Modifier = Modifier,
    infoText: InfoText,
    formatProvider: UserPatternFormatter,
    shouldShowAdditional: Boolean = true,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = CommonGeometry.Spacing.xl6),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // rememberUpdatedState is read right away here, so TitleContent gets the current value of
        // shouldShowAdditional on every recomposition.
        TitleContent(infoText, formatProvider, rememberUpdatedState(shouldShowAdditional).value)
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The inner Box is aligned to Center, overriding the outer TopStart default. The
            // content is therefore centred both ways in the space left below the header.
            Box(modifier = Modifier.align(Alignment.Center)) {
                content()
            }
        }
    }
}

/**
 * Draws the optional icon, then tertiaryText as a note, primaryText as the title, secondaryText as
 * the description, and finally the banner. Each is centred horizontally, and items that are null
 * are skipped.
 */
@Composable
fun InfoBlock(
    modifier: Modifier = Modifier,
    infoText: InfoText,
    overlay: Boolean = false,
    banner: @Composable (() -> Unit)? = null,
) {
    val title = infoText.primaryText
    val description = infoText.secondaryText
    val note = infoText.tertiaryText
    val icon = infoText.icon
    val typography = LocalAppTypography.current
    val colors = LocalCommonColors.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl),
        horizontalAlignment = Alignment.Start,
    ) {
        if (icon != null) {
            Icon(
                imageVector = IconMapper.get(icon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }

        // With overlay set, fixed palette whites replace the theme colours: White64 for the note
        // and description, and White100 for the title.
        val textColor = if (overlay) ColorPalette.White64 else colors.text.secondary
        if (note != null) {
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = note,
                color = textColor,
                style = typography.b1Regular,
                textAlign = TextAlign.Center,
            )
        }
        if (title != null) {
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = title,
                color = if (overlay) ColorPalette.White100 else colors.text.primary,
                style = typography.h1Bold,
                textAlign = TextAlign.Center,
            )
        }
        if (description != null) {
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = description,
                color = textColor,
                style = typography.b1Medium,
                textAlign = TextAlign.Center,
            )
        }
        // This Box is always emitted. When banner is null, it has no content to draw.
        Box(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.TopStart
        ) {
            banner?.invoke()
        }
    }
}

/**
 * Unlike InfoBlock, text here is start-aligned, and the note is passed through
 * formatProvider.format before it is shown.
 */
@Composable
fun TitleContent(
    infoText: InfoText,
    formatProvider: UserPatternFormatter,
    shouldShowAdditional: Boolean
) {
    val typography = LocalAppTypography.current
    val colors = LocalCommonColors.current
    Column(
        modifier = Modifier
            .padding(vertical = CommonGeometry.Spacing.xl6)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl),
        horizontalAlignment = Alignment.Start,
    ) {
        infoText.tertiaryText?.let {
            // AnimatedVisibility animates the line in or out when the flag changes, instead of
            // removing it at once.
            AnimatedVisibility(visible = shouldShowAdditional) {
                Text(
                    text = formatProvider.format(it),
                    color = colors.text.secondary,
                    style = typography.b3Medium,
                )
            }
        }
        // The scale animates toward 1 when the flag is true and toward 0.8 when it is false. For
        // example, a 32sp h1Bold title would shrink to 25.6sp.
        val scale by animateFloatAsState(targetValue = if (shouldShowAdditional) 1f else 0.8f)
        // The explicit fontSize passed to Text takes precedence over the size in the h1Bold style,
        // so the scaled size is what is drawn.
        val textSize = typography.h1Bold.fontSize * scale
        Text(
            text = infoText.primaryText,
            color = colors.text.primary,
            fontSize = textSize,
            style = typography.h1Bold,
        )
        infoText.secondaryText?.let {
            AnimatedVisibility(visible = shouldShowAdditional) {
                Text(
                    text = it,
                    color = colors.text.secondary,
                    style = typography.b1Medium,
                )
            }
        }
    }
}

/**
 * Returns true when the content cannot scroll (maxValue 0) or when the offset is at most 300
 * pixels. For example, value 250 gives true, while value 301 with maxValue 800 gives false.
 */
fun ScrollState.isScrolled(): Boolean {
    return maxValue == 0 || value <= 300
}
