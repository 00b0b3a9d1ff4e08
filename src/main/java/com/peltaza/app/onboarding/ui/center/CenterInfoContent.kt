/*
 * Lays out the info text of a CenterState.Info (an InfoBlock with an optional AppBanner) together
 * with its media image, in one of three arrangements. The two column layouts store the column's
 * own size and the info block's size in remembered state through onSizeChanged. From these they
 * decide whether the info block plus a minimum image height fits. If it fits, the image takes the
 * leftover height; if not, the column scrolls and the image keeps the minimum height. The inner
 * layout stacks the info block over the image in a Box, at the top or bottom depending on the info
 * type.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import com.galmetia.design.system.CommonGeometry
import com.peltaza.app.ui.compose.DimmedImage
import com.peltaza.app.ui.compose.NetworkImage

@Composable
internal fun TopBottomInfoContent(
    modifier: Modifier = Modifier,
    center: CenterState.Info
) {
    // Both sizes start at zero, so on the first composition the check reads 0 < minimum px and
    // takes the scroll branch. Real sizes arrive from onSizeChanged after layout and trigger a
    // recomposition with the correct branch.
    var infoSize by remember { mutableStateOf(IntSize.Zero) }
    var parentSize by remember { mutableStateOf(IntSize.Zero) }
    val minimumHeightForImage = CommonGeometry.Size.xl25

    // Example: parent 1000px, info 400px, minimum 300px gives 1000 < 700, which is false, so the
    // image fills 600px. With a 600px parent the check is true and the column scrolls.
    val isParentSmallerThanRequired = parentSize.height < (infoSize.height + with(LocalDensity.current) { minimumHeightForImage.roundToPx() })

    // top (text info, banner), bottom (media)
    Column(
        modifier = modifier
            .padding(
                start = CommonGeometry.BorderRadius.xl6,
                end = CommonGeometry.BorderRadius.xl6,
                bottom = CommonGeometry.BorderRadius.xl6
            )
            .onSizeChanged { parentSize = it }
            .then(
                if (isParentSmallerThanRequired) {
                    // Scrolling is added only when the content cannot fit; otherwise the column
                    // keeps fixed bounds so the image can fill exactly the remaining space.
                    Modifier.verticalScroll(rememberScrollState())
                } else {
                    Modifier
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Its measured height feeds infoSize, which the image subtracts from the parent height.
        InfoBlock(
            modifier = Modifier
                .wrapContentHeight(Alignment.Bottom)
                .onSizeChanged { newSize ->
                    infoSize = newSize
                },
            infoText = center.infoMediaText.infoText,
            overlay = false
        ) {
            // With no banner the content slot emits nothing, and the info block's height shrinks
            // accordingly.
            center.banner?.let {
                AppBanner(
                    icon = it.iconName,
                    title = it.title,
                    subTitle = it.subTitle
                )
            }
        }

        DimmedImage(
            modifier = Modifier
                .fillMaxWidth()
                .composed {
                    val density = LocalDensity.current
                    // Built inside composed so the current density can convert the pixel
                    // difference to dp. The top padding is applied after height, so the spacing
                    // counts inside this height rather than adding to it.
                    height(
                        // expand image to take the rest of the space
                        if (!isParentSmallerThanRequired) {
                            with(density) {
                                (parentSize.height - infoSize.height).toDp()
                            }
                        } else {
                            minimumHeightForImage
                        }
                    )
                }
                .padding(top = CommonGeometry.Spacing.xl)
                .clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl3)),
            url = center.infoMediaText.mediaUrl,
        )
    }
}

@Composable
internal fun CenterBottomInfoContent(
    modifier: Modifier = Modifier,
    center: CenterState.Info
) {
    var infoSize by remember { mutableStateOf(IntSize.Zero) }
    var parentSize by remember { mutableStateOf(IntSize.Zero) }
    val minimumHeightForImage = CommonGeometry.Size.xl25

    // Same fit check as the top layout, but this column uses fillMaxHeight, so parentSize tracks
    // the full available height.
    val isParentSmallerThanRequired = parentSize.height < (infoSize.height + with(LocalDensity.current) { minimumHeightForImage.roundToPx() })

    // top (media), bottom (text info, banner)
    Column(
        modifier = modifier
            .fillMaxHeight()
            .padding(horizontal = CommonGeometry.BorderRadius.xl6)
            .onSizeChanged {
                parentSize = it
            }
            .then(
                if (isParentSmallerThanRequired) {
                    Modifier.verticalScroll(rememberScrollState())
                } else {
                    Modifier
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image comes first here, so its height is set from the info block measured below it,
        // whose size is only known from the previous layout pass.
        NetworkImage(
            modifier = Modifier
                .fillMaxWidth()
                .composed {
                    val density = LocalDensity.current
                    height(
                        // expand image to take the rest of the space
                        if (!isParentSmallerThanRequired) {
                            with(density) {
                                (parentSize.height - infoSize.height).toDp()
                            }
                        } else {
                            minimumHeightForImage
                        }
                    )
                }
                .padding(top = CommonGeometry.Spacing.xl)
                .clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl3)),
            imageUrl = center.infoMediaText.mediaUrl,
        )

        // Sits under the image and reports its height into infoSize, driving both the fit check
        // and the image height.
        InfoBlock(
            modifier = Modifier
                .wrapContentHeight(Alignment.Bottom)
                .onSizeChanged { newSize ->
                    infoSize = newSize
                },
            infoText = center.infoMediaText.infoText,
            overlay = false
        ) {
            center.banner?.let {
                AppBanner(
                    icon = it.iconName,
                    title = it.title,
                    subTitle = it.subTitle
                )
            }
        }
    }
}

@Composable
internal fun CenterInnerInfoContent(
    modifier: Modifier = Modifier,
    center: CenterState.Info
) {
    // Clipping on the outer Box rounds the corners of both the image and the text drawn over it.
    Box(
        modifier = modifier
            .padding(CommonGeometry.Spacing.xl6)
            .clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl)),
        contentAlignment = Alignment.TopStart
    ) {
        // No height logic here; the image is centred and sized by its own content within the box.
        DimmedImage(
            modifier = Modifier.align(Alignment.Center),
            url = center.infoMediaText.mediaUrl,
        )

        // fillMaxSize inside the padding gives the alignment below a full inset area, so the top
        // or bottom choice moves the info block to that edge.
        Box(
            modifier = Modifier
                .padding(
                    horizontal = CommonGeometry.Spacing.xl3,
                    vertical = CommonGeometry.Spacing.xl15
                )
                .fillMaxSize(),
            contentAlignment = when (center.type) {
                // Any other type falls back to the top, the same as INFO_INSET.
                InfoType.INFO_INSET -> Alignment.TopCenter
                InfoType.INFO_INSET_REVERSED -> Alignment.BottomCenter
                else -> Alignment.TopCenter
            }
        ) {
            // As a later child of the Box, it is drawn over the image; overlay is true here,
            // unlike the two column layouts.
            InfoBlock(
                modifier = Modifier.wrapContentHeight(Alignment.Bottom),
                infoText = center.infoMediaText.infoText,
                overlay = true
            ) {
                center.banner?.let {
                    AppBanner(
                        icon = it.iconName,
                        title = it.title,
                        subTitle = it.subTitle
                    )
                }
            }
        }
    }
}
