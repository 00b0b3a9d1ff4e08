/*
 * Shows a template picker for creating an experience: a scrollable row of category tags above a
 * two-column grid of template cards. TemplateExpCreateScreen observes the view model's template
 * and category LiveData and redraws when either changes. Tapping a tag marks only that category
 * active, asks the view model for that category's templates, and stores the tag's index. Tapping a
 * card copies the template's fields and the selected category id into createExperienceItem and
 * then calls autoNavigate(false). While the template list is empty, a spinner takes the grid's
 * place.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.badges.AppTextBadge
import com.galmetia.design.system.badges.TextBadgeSize
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.tags.Tag
import com.peltaza.app.experienceV2.entity.create.TemplateCreateItem
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.peltaza.app.ui.compose.DimmedImage

import kotlinx.coroutines.launch

/**
 * One template card. onAction gets a scratch flag: a click on the card body sends
 * template.isScratch with null read as false, and the plus button on a scratch card always sends
 * true.
 */
@Composable
fun TemplateExpCreateItem(
    template: TemplateCreateItem,
    onAction: (isScratch: Boolean) -> Unit
) {
    // Height is fixed at 240dp, and the rounded fill sits behind the image. The clickable modifier
    // covers the whole card, so the card reports a pick even when no image or title is drawn.
    Card(
        modifier = Modifier
            .fillMaxWidth(0.48f)
            .height(240.dp)
            .background(
                color = LocalCommonColors.current.fill.quaternary,
                shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3)
            )
            .clickable { onAction.invoke(template.isScratch ?: false) },
    ) {
        // Children stack in the order they are declared: the image is at the bottom, then the
        // category badge, the title, and the scratch controls on top.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            // No image is drawn when imageUrl is null. matchParentSize makes the image take the
            // Box's size without changing how the Box is measured, and Crop fills the card without
            // letterboxing.
            template.imageUrl?.let {
                DimmedImage(
                    modifier = Modifier.matchParentSize(),
                    url = it,
                    contentScale = ContentScale.Crop
                )
            }
            // The badge is drawn only for a non-null, non-empty category and is pinned to the
            // top-left corner. Its white fill and black text do not depend on the theme.
            if (!template.category.isNullOrEmpty()) {
                AppTextBadge(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(CommonGeometry.Spacing.s),
                    text = template.category,
                    size = TextBadgeSize(
                        textStyle = LocalAppTypography.current.c1Medium,
                        borderWidth = CommonGeometry.BorderWidth.l,
                        shape = RoundedCornerShape(CommonGeometry.BorderRadius.m),
                        iconSize = CommonGeometry.Size.xs,
                        paddingTop = CommonGeometry.Size.s,
                        paddingBottom = CommonGeometry.Size.s,
                        paddingStart = CommonGeometry.Size.s,
                        paddingEnd = CommonGeometry.Size.s,
                        iconTextSpacing = CommonGeometry.Spacing.s
                    ),
                    backgroundColor = ColorPalette.White100,
                    textColor = ColorPalette.Black100
                )
            }
            // fillMaxSize together with Arrangement.Bottom pushes the title to the bottom edge of
            // the card. The title is drawn in white over the image.
            if (!template.title.isNullOrEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(CommonGeometry.Spacing.xl),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier,
                        text = template.title,
                        color = ColorPalette.White100,
                        textAlign = TextAlign.Start,
                        style = LocalAppTypography.current.b1Bold
                    )
                }
            }
            // The check is against true, so a null isScratch means this is not a scratch card.
            // Those cards get a centered plus button with a label.
            if (template.isScratch == true) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This button sends true directly, so it gives the same result as a body click
                    // on a card whose isScratch is true.
                    AppIconButton(
                        style = AppIconButtonDefaults.ghost(),
                        icon = Icons.Filled.Add,
                        onClick = { onAction.invoke(true) },
                    )
                    Text(
                        text = "From scratch",
                        color = LocalCommonColors.current.text.primary,
                        style = LocalAppTypography.current.b1Bold
                    )
                }
            }
        }
    }
}

/**
 * The full picker screen. Category selection lives in both the view model's LiveData and the local
 * categoryPosition index.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TemplateExpCreateScreen(
    viewModelV2: CreateExperienceViewModelV2,
) {
    // Both lists count as empty until their LiveData first emits, so the first frame shows the
    // spinner and no tags.
    val templates by viewModelV2.templatesLiveData.observeAsState(emptyList())
    val categoryTabs by viewModelV2.experienceCategoriesLiveDate.observeAsState(emptyList())
    // Index of the last tapped tag. It starts at 0, so before any tap, card picks use the first
    // tab's id.
    var categoryPosition by remember { mutableStateOf(0) }
    val categoryListState = rememberLazyListState()
    val templatesListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Runs on first composition and again each time categoryPosition changes. It scrolls the tag
    // row so the tapped tag becomes the first visible item.
    LaunchedEffect(categoryPosition) {
        coroutineScope.launch {
            categoryListState.animateScrollToItem(categoryPosition)
        }
    }
    // Keyed on the list size, so the grid jumps back to the top only when the new list's size
    // differs. A new list of the same size does not restart the effect.
    LaunchedEffect(templates.size) {
        templatesListState.animateScrollToItem(0)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.background.primary),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(
                horizontal = CommonGeometry.Spacing.xl,
                vertical = CommonGeometry.Spacing.xl3
            ),
            text = "Choose a template for your Experience",
            color = LocalCommonColors.current.text.primary,
            textAlign = TextAlign.Start,
            style = LocalAppTypography.current.h3Bold
        )
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = CommonGeometry.Spacing.s),
            state = categoryListState,
            contentPadding = PaddingValues(horizontal = CommonGeometry.Spacing.m),
            horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl)
        ) {
            // Tags are built by index so the tap handler can store the position. Each tag is read
            // from the current categoryTabs snapshot.
            items(categoryTabs.size) { index ->
                val tag = categoryTabs[index]
                Tag(
                    tag = tag,
                    onTrailingClick = null,
                    theme = LocalGlobalTheme.current.tagTheme.default
                ) {
                    // it is the tapped tag. Its id is converted to Int so it can be compared with
                    // each category's id.
                    val categoryId = it.id.toInt()
                    // Replaces the whole category list so that only the entries matching the
                    // tapped id are active; a null current value is treated as empty. For example,
                    // with ids 3, 5 and 7, tapping 5 gives active flags false, true, false.
                    viewModelV2.experienceCategoriesLiveDate.value = (viewModelV2.experienceCategoriesLiveDate.value ?: emptyList()).map {
                        it.copy(active = it.id.toInt() == categoryId)
                    }
                    // Requests the tapped category's templates. The grid changes only when
                    // templatesLiveData emits.
                    viewModelV2.loadTemplates(it.id.toInt())
                    // Changing the index restarts the scroll effect keyed on categoryPosition.
                    categoryPosition = index
                }
            }
        }
        // An empty list shows the centered spinner in place of the grid. This happens both before
        // the first load and when a load returns nothing.
        if (templates.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(CommonGeometry.Size.xl6)
                        .align(Alignment.Center)
                )
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = CommonGeometry.Spacing.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Two fixed columns, with vertical padding before the first row and after the
                // last.
                LazyVerticalGrid(
                    cells = GridCells.Fixed(2),
                    state = templatesListState,
                    contentPadding = PaddingValues(
                        vertical = CommonGeometry.Spacing.xl3
                    ),
                    // Compose foundation 1.0.0's grid takes no item arrangement (spacing between cells).
                ) {
                    // The card's scratch flag is not read here, so scratch cards and template
                    // cards follow the same path.
                    items(templates.size) { index ->
                        val item = templates[index]
                        TemplateExpCreateItem(item) {
                            // Takes the id from the tab at the stored index. It falls back to 0
                            // when the tab list is empty or the index is past its end; for
                            // example, index 2 with two tabs gives 0.
                            val categoryId = categoryTabs.getOrNull(categoryPosition)?.id?.toInt() ?: 0
                            // copy keeps every other field of the current item and overwrites only
                            // these. photoId is widened to Long while null stays null, and
                            // fromTemplate marks the item as based on a template.
                            viewModelV2.createExperienceItem.value =
                                viewModelV2.createExperienceItem.value.copy(
                                    title = item.title,
                                    description = item.description,
                                    online = item.online,
                                    categoryId = categoryId,
                                    photoId = item.photoId?.toLong(),
                                    tmpPhotoUrl = item.imageUrl,
                                    chatType = item.type,
                                    fromTemplate = true
                                )
                            // Called only after createExperienceItem holds the copied fields.
                            viewModelV2.autoNavigate(false)
                        }
                    }
                }
            }
        }
    }
}
