/*
 * Shows one step of experience creation, where the user picks one type from a list of cards.
 * TypeExpCreateScreen observes the view model's createExperienceItem state and highlights the card
 * whose type equals its online field. Tapping a card writes that type into online and then calls
 * canNavigate for the TYPE route. TypeExpItem only draws a bordered card and passes its type back
 * through onClick, keeping no state of its own.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R
import com.peltaza.app.experienceV2.entity.create.TypeExpCreateItem
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2

@Composable
internal fun TypeExpCreateScreen(
    types: List<TypeExpCreateItem>,
    viewModelV2: CreateExperienceViewModelV2,
) {
    // collectAsState recomposes the screen each time createExperienceItem changes, so the
    // highlighted card always follows the stored value and not any local selection.
    val state = viewModelV2.createExperienceItem.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = CommonGeometry.Spacing.xl6,
                top = CommonGeometry.Spacing.xl6,
                end = CommonGeometry.Spacing.xl6,
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "What kinda experience is this?",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = CommonGeometry.Spacing.xl3),
            color = LocalCommonColors.current.text.primary,
            textAlign = TextAlign.Start,
            style = LocalAppTypography.current.h1Bold,
        )

        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
        ) {
            items(types) {
                with(it) {
                    // Type 1 gets the video icon, every other type the location icon
                    val icon = when (type) {
                        1 -> {
                            R.drawable.regular_video
                        }
                        else -> {
                            R.drawable.bold_mappin_and_ellipse
                        }
                    }
                    TypeExpItem(
                        type = type,
                        title = title,
                        subTitle = description,
                        selected = state.value.online?.let {
                            it == type
                        } ?: false,
                        iconId = icon,
                    ) {
                        // Copying the current value keeps every other field of the item and
                        // changes only online; assigning the copy back emits a new value, which
                        // redraws the highlight.
                        val value = viewModelV2.createExperienceItem.value
                        viewModelV2.createExperienceItem.value = value.copy(online = type)
                        // This runs after the write, so whatever canNavigate reads from the item
                        // already holds the chosen type.
                        viewModelV2.canNavigate(CreateExperienceNavigationRoute.TYPE)
                    }
                }
            }
        }
    }
}

@Composable
private fun TypeExpItem(
    type: Int,
    title: String,
    subTitle: String,
    selected: Boolean,
    iconId: Int,
    onClick: (Int) -> Unit,
) {
    // A selected card gets the primary text colour and the thicker m border width. Unselected
    // cards use the opaque separator colour with the thin xs width, so the selection shows through
    // both colour and thickness.
    val color =
        if (selected) LocalCommonColors.current.text.primary else LocalCommonColors.current.separator.opaque
    val width = if (selected) CommonGeometry.BorderWidth.m else CommonGeometry.BorderWidth.xs
    // Because clickable comes before border and padding in the chain, the whole card, padding
    // included, responds to taps, and onClick receives this card's type rather than an index.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(type) }
            .border(
                border = BorderStroke(width, color),
                shape = RoundedCornerShape(CommonGeometry.Spacing.xl)
            )
            .padding(CommonGeometry.Spacing.xl3),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the text column all the width the fixed-size icon leaves, so long
            // titles and subtitles wrap rather than pushing the icon out of the row.
            Column(
                modifier = Modifier.weight(1f).padding(end = CommonGeometry.Spacing.xl6),
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs)
            ) {
                Text(
                    text = title,
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.h3Medium,
                )
                Text(
                    text = subTitle,
                    color = LocalCommonColors.current.text.secondary,
                    style = LocalAppTypography.current.b2Regular
                )
            }
            // The icon has a fixed xl9 size and sits at the end of the row, after the text column.
            Image(
                painter = painterResource(iconId),
                contentDescription = "",
                modifier = Modifier.size(CommonGeometry.Size.xl9)
            )
        }
    }
}
