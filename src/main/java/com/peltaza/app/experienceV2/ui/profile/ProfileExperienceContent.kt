/*
 * Renders a profile section of experience entries as bordered, tappable rows, with an optional
 * button for creating a new experience. ProfileExperienceContent reads the entity, draws its
 * title, and hands each item to ProfileExperienceItem along with a wrapper that forwards taps to
 * the caller's optional callback. Null fields fall back to empty strings or -1, so callbacks
 * always receive non-null values.
 */
package com.peltaza.app.experienceV2.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceItemEntity
import com.peltaza.app.ui.compose.NetworkImage

/**
 * Stacks the title, the item rows and the optional create button in a full-width column spaced by
 * Spacing.m. When a callback is null, the matching taps do nothing.
 */
@Composable
fun ProfileExperienceContent(
    profileExperience: ProfileExperienceEntity,
    disableLoading: Boolean? = false,
    onExperience: ((id: Int, deeplink: String) -> Unit)? = null,
    onCreate: ((deeplink: String) -> Unit)? = null,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        horizontalAlignment = Alignment.Start
    ) {
        // A null title still renders an empty Text, which keeps its slot in the column spacing.
        Text(profileExperience.title ?: "", style = LocalAppTypography.current.b1Bold)
        // A null items list renders no rows. The wrapper lambda lets a nullable callback satisfy
        // ProfileExperienceItem's non-null parameter.
        profileExperience.items?.forEach { item ->
            ProfileExperienceItem(
                item = item,
                onExperience = { id, deeplink ->
                    onExperience?.invoke(id, deeplink)
                }
            )
        }
        // The button appears only when createButton is non-null. Its label is fixed, and the
        // entity supplies only the deeplink, which becomes "" when missing.
        profileExperience.createButton?.let { button ->
            AppButton(
                text = "Create Experience",
                modifier = Modifier.fillMaxWidth(),
                style = AppButtonsDefaults.primary(),
                onClick = {
                    onCreate?.invoke(button.deeplink ?: "")
                }
            )
        }
    }
}

/**
 * Draws one row with the image on the left and the title plus an optional count badge on the
 * right.
 */
@Composable
fun ProfileExperienceItem(
    item: ProfileExperienceItemEntity,
    onExperience: (id: Int, deeplink: String) -> Unit
) {
    // Because clickable comes before border and padding, the tap area covers the whole bordered
    // box, padding included.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable {
                // An item with no id reaches the callback as -1, and one with no deeplink reaches
                // it as "".
                onExperience.invoke(item.id ?: -1, item.deeplink ?: "")
            }
            .border(
                BorderStroke(
                    CommonGeometry.BorderWidth.m,
                    LocalCommonColors.current.separator.opaque
                ),
                RoundedCornerShape(CommonGeometry.Spacing.xl)
            )
            .padding(CommonGeometry.Spacing.m),
        horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
        verticalAlignment = Alignment.Top
    ) {
        // The image has a fixed xl18 by xl22 size and is cropped to fill that box with rounded
        // corners. A null URL is passed as "".
        NetworkImage(
            Modifier
                .size(CommonGeometry.Size.xl18, CommonGeometry.Size.xl22)
                .clip(RoundedCornerShape(CommonGeometry.Size.xl)),
            item.imageUrl ?: "",
            ContentScale.Crop
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the title take the width that remains in the inner row, and the end
            // padding keeps it clear of the badge.
            Text(
                item.title ?: "",
                modifier = Modifier
                    .weight(1.0f)
                    .padding(end = CommonGeometry.Spacing.m),
                style = LocalAppTypography.current.b1Medium

            )
            // Round badge with the item count, shown only when positive
            if ((item.count ?: 0) > 0) {
                // RoundedCornerShape(50) rounds each corner by 50 percent, which turns the 24dp
                // box into a circle. For example, a null count reads as 0 and shows no badge,
                // while a count of 3 shows a circle with "3".
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(ColorPalette.Red500, RoundedCornerShape(50))
                ) {
                    Text(
                        item.count.toString(),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = LocalAppTypography.current.b2Medium
                    )
                }
            }
        }
    }
}
