/*
 * Draws one community description row and, while the tutorial state is not -1, fades in a dark
 * overlay sized to that row. The overlay holds a step label and the tutorial text. The row's
 * measured pixel size is stored in rectSize and read back as the overlay's width and height, so
 * the overlay matches the row. Each time the overlay enters composition, it calls
 * viewModel.onTutorialShown.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R
import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.ui.CommunityViewModel

@Composable
fun LazyItemScope.CommunityItemContent(
    navigation: NavHostController, communityEntityState: CommunityItemEntity, viewModel: CommunityViewModel, joinState: State<Boolean>, tutorialState: State<Int>
) {
    // Starts at 0x0, so the overlay has zero size until the Box below has been measured once.
    val rectSize = remember {
        mutableStateOf(IntSize(0, 0))
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            // Remember the measured size so the tutorial overlay can cover the item exactly
            .onSizeChanged(remember(rectSize) { { rectSize.value = it } }),
        contentAlignment = Alignment.TopStart
    ) {
        // Reading joinState.value here makes this row recompose whenever the join state changes.
        DescriptionItem(navigation, communityEntityState, viewModel, joinState.value)
        // Any value other than -1 shows the overlay, so 0 or 2 both fade it in, and -1 fades it
        // out.
        AnimatedVisibility(
            visible = tutorialState.value != -1,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // A constant key runs this once per entry into composition; after a fade-out removes
            // the content, a later show runs it again.
            LaunchedEffect(null) {
                viewModel.onTutorialShown()
            }
            Box(
                modifier = with(LocalDensity.current) {
                    Modifier.size(
                        width = rectSize.value.width.toDp(),
                        height = rectSize.value.height.toDp(),
                    )
                }
                    .clickable {}
                    .background(ColorPalette.Black64),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Alignment.End right-aligns the label, the text and the short divider.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(
                            horizontal = CommonGeometry.Spacing.xl2,
                            vertical = CommonGeometry.Spacing.m
                        ),
                    verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
                    horizontalAlignment = Alignment.End
                ) {
                    // The label is a fixed string and does not change with tutorialState.
                    Text(
                        text = "2/3",
                        color = ColorPalette.White100,
                        style = LocalAppTypography.current.c1Bold
                    )
                    Text(
                        text = stringResource(id = R.string.community_tutorial),
                        color = LocalCommonColors.current.colors.lightGreenPrimary,
                        style = LocalAppTypography.current.h3Bold,
                        textAlign = TextAlign.End
                    )
                    // 底部小横线
                    Divider(
                        modifier = Modifier
                            .padding(top = CommonGeometry.Spacing.m)
                            .size(width = 2.dp, height = 46.dp),
                        color = LocalCommonColors.current.colors.lightGreenPrimary
                    )
                }
            }
        }
    }
}
