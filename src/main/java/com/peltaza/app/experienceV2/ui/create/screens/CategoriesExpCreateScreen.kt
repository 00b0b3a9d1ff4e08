/*
 * Renders the category step of experience creation as a scrolling list: a centered heading, then
 * one bordered row per category. Which row looks selected is read from the view model's
 * createExperienceItem state. Tapping a row writes that category's id into a copy of the item and
 * then calls canNavigate with the CATEGORIES route.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.experienceV2.entity.create.CategoryExpCreateItem
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.peltaza.app.randomtalk.R

@Composable
fun CategoriesExpCreateScreen(categories: List<CategoryExpCreateItem>, viewModelV2: CreateExperienceViewModelV2) {
    // collectAsState subscribes to createExperienceItem, so the list recomposes when the click
    // handler below assigns a new value.
    val experienceState by viewModelV2.createExperienceItem.collectAsState()
    // Horizontal padding comes after background, so the background spans the full width while the
    // rows are inset; contentPadding adds vertical space inside the scrolling area.
    LazyColumn(
        contentPadding = PaddingValues(vertical = CommonGeometry.Spacing.xl6),
        modifier = Modifier
                .fillMaxSize()
                .background(color = LocalCommonColors.current.background.primary)
                .padding(horizontal = CommonGeometry.Spacing.xl6),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
    ) {
        // The heading is the first lazy item, so it scrolls away with the categories instead of
        // staying pinned.
        item {
            Text(
                modifier = Modifier
                        .fillMaxWidth(),
                text = stringResource(id = R.string.create_experience_choose_category),
                style = LocalAppTypography.current.h2Medium
                        .copy(color = LocalCommonColors.current.text.primary),
                textAlign = TextAlign.Center
            )
        }

        // Rows are built by count and each one looks up its category by index.
        items(
            categories.size
        ) { index ->

            val category = categories[index]
            // Selection compares ids, so no row is highlighted while categoryId matches no
            // category, and categories that share an id all highlight together.
            CategoriesExpItem(
                item = category,
                selected = experienceState.categoryId == category.id,
                onClick = { categoryId ->
                    viewModelV2.createExperienceItem.value =
                        viewModelV2.createExperienceItem.value.copy(categoryId = categoryId)
                    viewModelV2.canNavigate(CreateExperienceNavigationRoute.CATEGORIES)
                }
            )
        }
    }
}

@Composable
fun CategoriesExpItem(
    item: CategoryExpCreateItem,
    selected: Boolean,
    onClick: (Int) -> Unit
) {
    // clickable comes before border and padding, so the whole bordered area, padding included,
    // responds to taps.
    Row(
        modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(item.id) }
                .border(
                    BorderStroke(
                        if (selected) CommonGeometry.BorderWidth.m else CommonGeometry.BorderWidth.xs,
                        color = if (selected) LocalCommonColors.current.text.primary else LocalCommonColors.current.separator.opaque
                    ), RoundedCornerShape(CommonGeometry.Spacing.xl)
                )
                .padding(CommonGeometry.Spacing.xl3),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) takes the remaining width, which pushes the emoji to the row's end.
        Text(
            modifier = Modifier.weight(1f),
            text = item.title,
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.h3Medium
        )

        Text(
            text = item.emoji,
            color = Color.Black,
            style = LocalAppTypography.current.h3Medium.copy(fontSize = 36.sp)
        )
    }
}
