package com.peltaza.app.finder.scrollablefinder.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.viewinterop.AndroidView
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.R
import com.peltaza.app.badge.widget.BadgesGroupView
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.ui.compose.NetworkImage

@Composable
private fun ExperienceCardContent(
    response: Card.ExperienceCardResponse?,
    onJoinClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    // A null response renders nothing, so neither click callback can fire.
    if (response == null) return

    val horizontalPadding = CommonGeometry.Spacing.xl3
    val verticalPadding = CommonGeometry.Spacing.m

    val avatarUrl = response.avatar?.urlO

    // Padding comes before clip, so the rounded corners apply to the inset area. The corner radius
    // reuses the horizontal padding value.
    Box(
        modifier = Modifier.Companion
            .padding(start = horizontalPadding, end = horizontalPadding, bottom = verticalPadding)
            .clip(RoundedCornerShape(horizontalPadding))
            .fillMaxSize(),
        contentAlignment = Alignment.Companion.TopStart,
    ) {
        // With no avatar URL, only the dark layer fills the card behind the text.
        if (avatarUrl != null) {
            NetworkImage(
                Modifier.Companion.fillMaxSize(),
                avatarUrl,
            )
        }
        // Drawn after the image and before the text, since a Box stacks children in declaration
        // order; this darkens the photo behind the white text.
        Box(modifier = Modifier.Companion
            .background(ColorPalette.Black20)
            .fillMaxSize())
        // Only width is filled, so the column takes its content height and sits at the card's
        // bottom edge.
        Column(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(verticalPadding)
                .align(Alignment.Companion.BottomStart),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.s),
            horizontalAlignment = Alignment.Companion.Start
        ) {
            // Remembered once with no keys; it reads no inputs, so it never needs rebuilding. The
            // shadow sits 2 px lower with a 1 px blur.
            val shadowStyle = remember {
                TextStyle(
                    color = ColorPalette.White100,
                    shadow = Shadow(
                        color = ColorPalette.Black20,
                        offset = Offset(0f, 2f),
                        blurRadius = 1f
                    )
                )
            }

            // Name
            Text(
                text = response.nameToShow,
                style = LocalAppTypography.current.h2Medium.merge(shadowStyle)
            )

            // Badges
            AndroidView(
                factory = { BadgesGroupView(it) },
                update = {
                    val badgesRow = response.accentBadgesResponse?.badgesRow
                    it.show(badgesRow)
                }
            )

            // Title
            Text(
                text = response.title,
                style = LocalAppTypography.current.b1Medium.merge(shadowStyle),
            )

            // A missing experience title renders an empty Text, which still takes a slot in the
            // column's spacing.
            Text(
                text = response.experience.title ?: "",
                style = LocalAppTypography.current.h1Bold.merge(shadowStyle),
            )

            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.experience_request_to_join),
                theme = AppButtonsDefaults.overlayPrimary(),
                onClick = onJoinClick,
            )
            // Large size, unless the size defines its own override for the overlay ghost style
            val ghostSize: ButtonSize = ButtonSize.Large.overrideStyles?.get("overlayGhost") ?: ButtonSize.Large
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.maybe_later),
                theme = AppButtonsDefaults.buttonStyleFromTheme(
                    AppButtonsDefaults.defaultTheme().overlayGhost,
                    ghostSize,
                    null
                ),
                onClick = onCancelClick,
            )
        }
    }
}
