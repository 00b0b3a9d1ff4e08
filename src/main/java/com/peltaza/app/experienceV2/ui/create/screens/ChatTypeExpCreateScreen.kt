/*
 * Renders the chat-type step of experience creation: a heading above a lazy list of selectable
 * cards, one per TypeExpCreateItem passed in. The screen reads the view model's
 * createExperienceItem state and marks the card whose type equals its chatType. On a tap it writes
 * that type back into the same state with copy, then calls canNavigate with the CHAT_TYPE route.
 * ChatTypeExpItem only draws a card and reports taps; the state lives in the view model, so the
 * recomposition after the write is what moves the highlight.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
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
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R
import com.peltaza.app.experienceV2.entity.create.TypeExpCreateItem
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2

@Composable
fun ChatTypeExpCreateScreen(
    types: List<TypeExpCreateItem>,
    viewModelV2: CreateExperienceViewModelV2
) {

    // Collecting here makes every write to createExperienceItem recompose the list, so the
    // selected border follows the latest chatType; while chatType is null, no card is selected.
    val state = viewModelV2.createExperienceItem.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = CommonGeometry.Spacing.xl6,
                top = CommonGeometry.Spacing.xl6,
                end = CommonGeometry.Spacing.xl6
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "So, how many people are we talking here?",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    bottom = CommonGeometry.Spacing.xl3
                ),
            style = LocalAppTypography.current.h1Bold,
            color = LocalCommonColors.current.text.primary,
            textAlign = TextAlign.Start
        )
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
        ) {
            // Each card's tap ignores the Int it receives and uses the captured item.type. The
            // state is first replaced by a copy holding that chatType, so canNavigate runs after
            // the new value is set. The icon is regular_person_2_fill only when type is 1, and
            // regular_person_3_fill for any other value.
            items(
                types
            ) { item ->
                ChatTypeExpItem(
                    type = item.type,
                    title = item.title,
                    subTitle = item.description,
                    selected = state.value.chatType != null && state.value.chatType == item.type,
                    onClick = {
                        viewModelV2.createExperienceItem.value = viewModelV2.createExperienceItem.value.copy(chatType = item.type)
                        viewModelV2.canNavigate(CreateExperienceNavigationRoute.CHAT_TYPE)
                    },
                    iconId = if (item.type == 1) R.drawable.regular_person_2_fill else R.drawable.regular_person_3_fill
                )
            }
        }
    }
}

/**
 * Draws one bordered, clickable card with a title, an optional subtitle and an icon at the end;
 * onClick receives the card's type.
 */
@Composable
private fun ChatTypeExpItem(
    type: Int,
    title: String,
    subTitle: String,
    selected: Boolean,
    iconId: Int,
    onClick: (Int) -> Unit
) {
    // A selected card gets the primary text colour and the wider m border width; an unselected
    // card gets the opaque separator colour and the xs width.
    val colorBorder = if (selected) {
        LocalCommonColors.current.text.primary
    } else {
        LocalCommonColors.current.separator.opaque
    }

    val widthBorder = if (selected) {
        CommonGeometry.BorderWidth.m
    } else {
        CommonGeometry.BorderWidth.xs
    }

    val border = BorderStroke(widthBorder, colorBorder)

    // Modifier order matters here: clickable comes first, so the whole card, padding included,
    // takes taps. The border is then drawn on the outer edge, and the xl3 padding insets the
    // content inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onClick.invoke(type)
            }
            .border(border = border, shape = RoundedCornerShape(CommonGeometry.Spacing.xl))
            .padding(
                CommonGeometry.Spacing.xl3
            )
    ) {
        Row (
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left after the fixed-size image, and
            // the end padding keeps long titles clear of the icon.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        end = CommonGeometry.Spacing.xl6
                    ),
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs),
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                Text(
                    text = title,
                    style = LocalAppTypography.current.h3Medium,
                    color = LocalCommonColors.current.text.primary
                )

                // SubTitle
                if (subTitle.isNotEmpty() && subTitle.isNotBlank()) {
                    // Shown only when the subtitle holds at least one non-whitespace character, so
                    // an empty or all-space description leaves just the title.
                    Text(
                        text = subTitle,
                        style = LocalAppTypography.current.b2Regular,
                        color = LocalCommonColors.current.text.secondary
                    )
                }
            }
            // The icon has the fixed size xl9, and the Row centres it vertically against the text
            // column whatever height that column has.
            Image(
                painter = painterResource(id = iconId),
                contentDescription = "",
                modifier = Modifier
                    .size(CommonGeometry.Size.xl9)
            )
        }
    }
}
