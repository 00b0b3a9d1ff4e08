/*
 * Draws the center area of a selection step from a SelectionItemsCollection, either as a
 * two-column grid of emoji cards or as a lazy list of rows ending in a radio button or checkbox.
 * SelectionCenterContent picks the layout from center.type. Both layouts put their scrolling
 * content inside FullContentScreen, passing the info text, the formatter and a flag taken from
 * their own scroll state as shouldShowAdditional. A tap on an item only reports it through
 * onCardSelected; no selection state is kept here, so the visuals follow each item's isSelected
 * and change only when the caller supplies updated items.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.selection.AppCheckbox
import com.galmetia.design.system.selection.AppRadioButton
import com.peltaza.app.ui.compose.AppSelectableCard
import com.google.accompanist.flowlayout.FlowCrossAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode

/**
 * Grid layout used for the CARD type: one selectable card per item, showing a large emoji above a
 * title whose color animates with the selection.
 */
@Composable
fun SelectionCardsCenterContent(
    center: CenterState.SelectionItemsCollection,
    formatProvider: UserPatternFormatter,
    onCardSelected: (SelectionItem) -> Unit
) {
    // The same ScrollState is given to the FlowRow through verticalScroll below, so isScrolled
    // follows this grid's own scroll position.
    val scrollState = rememberScrollState()
    val isScrolled = scrollState.isScrolled()

    FullContentScreen(
        infoText = center.infoText,
        formatProvider = formatProvider,
        shouldShowAdditional = isScrolled
    ) {
        // Each card asks for half the available width, so the row wraps after two cards; with the
        // last line centered, an odd count such as 5 gives two full rows and a lone centered fifth
        // card.
        FlowRow(
            mainAxisSize = SizeMode.Expand,
            crossAxisAlignment = FlowCrossAxisAlignment.Center,
            lastLineMainAxisAlignment = MainAxisAlignment.Center,
            modifier = Modifier
                .padding(horizontal = Spacing.m)
                .verticalScroll(scrollState),
        ) {

            // Cards are built in list order with no keys, so per-card remembered state, such as
            // the animated title color, is tied to the card's position.
            center.items.forEach { item ->
                AppSelectableCard(
                    isSelected = item.isSelected,
                    modifier = Modifier
                        .wrapContentSize(align = Alignment.Center)
                        .fillMaxWidth(.5f)
                        .padding(Spacing.m),
                    onClick = remember(onCardSelected, item) { { onCardSelected(item) } },
                ) {
                    Column(
                        modifier = Modifier
                            .padding(Spacing.m)
                            .wrapContentSize(align = Alignment.Center),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = item.emoji,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            textAlign = TextAlign.Center,
                            style = LocalAppTypography.current.h1Bold.copy(
                                fontSize = 72.sp,
                            )
                        )
                        // Called inside the loop, this gives each card its own animation, fading
                        // between black and the theme's primary text color when isSelected flips.
                        val titleColor: Color by animateColorAsState(
                            if (item.isSelected) ColorPalette.Black100 else LocalCommonColors.current.text.primary
                        )
                        Text(
                            text = item.title,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = LocalAppTypography.current.b1Medium,
                            textAlign = TextAlign.Center,
                            color = titleColor
                        )
                    }

                }
            }
        }
    }
}

/**
 * Entry point: the CARD type gets the emoji grid, and every other type gets the row list, which
 * then chooses between radio buttons and checkboxes.
 */
@Composable
fun SelectionCenterContent(
    center: CenterState.SelectionItemsCollection,
    formatProvider: UserPatternFormatter,
    onCardSelected: (SelectionItem) -> Unit
) {
    if (center.type == CenterState.SelectionItemsCollection.Type.CARD) {
        SelectionCardsCenterContent(
            center,
            formatProvider,
            onCardSelected
        )
    } else {
        SelectionItemsCenterContent(
            center,
            formatProvider,
            onCardSelected
        )
    }
}

/**
 * The opt-in is required for the clickable Card overload used in the rows below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SelectionItemsCenterContent(
    center: CenterState.SelectionItemsCollection,
    formatProvider: UserPatternFormatter,
    onCardSelected: (SelectionItem) -> Unit
) {
    // The lazy list state belongs to this composable, so scroll position survives recomposition
    // but resets when the composable leaves the composition.
    val scrollState = rememberLazyListState()
    // True while item 0 is still the first visible row, e.g. index 0 gives true and index 3 gives
    // false; this value is what FullContentScreen receives.
    val isScrolled = scrollState.firstVisibleItemIndex < 1
    FullContentScreen(
        infoText = center.infoText,
        formatProvider = formatProvider,
        shouldShowAdditional = isScrolled
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = scrollState,
            verticalArrangement = Arrangement.spacedBy(Spacing.m),
        ) {
            // Items are addressed by index with no stable key, so reordering the list moves
            // remembered lambdas and other state by position rather than by item.
            items(center.items.size) { index ->
                val item = center.items[index]
                // Keyed on both the callback and the item, so a new item instance, for example one
                // with a toggled isSelected, gets a fresh lambda that captures it.
                val onClick = remember(onCardSelected, item) { { onCardSelected(item) } }
                // The whole card is the tap target. The top padding adds to the list's spacedBy
                // gap, so neighboring cards sit two Spacing.m units apart.
                Card(
                    modifier = Modifier
                        .padding(top = Spacing.m)
                        .fillMaxWidth(),
                    elevation = 2.dp,
                    onClick = onClick
                ) {
                    Row(
                        modifier = Modifier
                            .padding(Spacing.xl),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weight lets the title take all leftover width and wrap if needed,
                        // which keeps the spacer and the control pinned to the row's end.
                        Text(
                            text = item.title,
                            color = LocalCommonColors.current.text.primary,
                            modifier = Modifier.weight(1f),
                            style = LocalAppTypography.current.b1Regular
                        )
                        Spacer(
                            modifier = Modifier.width(Spacing.xl3),
                        )
                        // Only RADIO shows a radio button; any other type that reaches this list
                        // gets a checkbox.
                        if (center.type == CenterState.SelectionItemsCollection.Type.RADIO) {
                            // The button does nothing on its own tap; the enclosing Card handles the
                            // selection.
                            AppRadioButton(
                                modifier = Modifier.wrapContentWidth(align = Alignment.End, unbounded = true),
                                selected = item.isSelected,
                                onClick = {}
                            )
                        } else {
                            // The checkbox does nothing on its own tap; the enclosing Card handles
                            // the selection.
                            AppCheckbox(
                                checked = item.isSelected,
                                onCheckedChange = {},
                                modifier = Modifier.wrapContentWidth(align = Alignment.End, unbounded = true)
                            )
                        }
                    }

                }
            }
        }

    }
}
