/*
 * Shows a read-only preview of the experience being created, with a scrolling list of the cover
 * photo, host avatar, title and description, plus a publish panel and a back button drawn over it.
 * The experience comes from a StateFlow and the host avatar from a LiveData, both on the view
 * model, so the screen recomposes whenever either emits. The cover gets a parallax shift from the
 * list's scroll offset and fades into a theme color at its lower edge. Both buttons call
 * autoNavigate on the view model, with false for publish and true for back, and the view model
 * decides where to go.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.R
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.peltaza.app.experienceV2.ui.page.NavButton
import com.peltaza.app.ui.compose.NetworkImage

@Composable
fun PreviewExpCreateScreen(viewModelV2: CreateExperienceViewModelV2) {
    val experience by viewModelV2.createExperienceItem.collectAsState()
    // observeAsState starts as null until the LiveData has a value, which is why settings is read
    // with a safe call below.
    val settings by viewModelV2.experienceSettingsLiveData.observeAsState()

    val lazyListState = rememberLazyListState()

    // These are plain locals captured by the graphicsLayer block, so they carry the running scroll
    // total between layer runs but start again at zero whenever this function recomposes.
    var scrolledY = 0f
    var previousOffset = 0
    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), state = lazyListState)
        {
            item {
                // fillParentMaxHeight is measured against the LazyColumn viewport, so the cover
                // takes 65% of the visible height whatever the screen size.
                Box(modifier = Modifier.fillMaxWidth()) {
                    NetworkImage(
                        modifier = Modifier
                            // Parallax: the cover moves at half the scroll speed
                            .graphicsLayer {
                                // Only the change in offset since the last run is added. For
                                // example, if the offset goes from 0 to 40 px, scrolledY becomes
                                // 40 and translationY 20, so the image moves down 20 px while the
                                // item scrolls up 40 and appears to move at half speed.
                                scrolledY += (lazyListState.firstVisibleItemScrollOffset - previousOffset)
                                translationY = (scrolledY * 0.5f)
                                // Saving the offset here makes the next run add only the new
                                // change, not the whole offset again.
                                previousOffset = lazyListState.firstVisibleItemScrollOffset
                            }
                            .fillMaxWidth()
                            .fillParentMaxHeight(0.65f)
                            .align(Alignment.BottomCenter)
                        ,
                        imageUrl = experience.tmpPhotoUrl ?: "",
                        contentScale = ContentScale.Crop,
                    )
                    val fadeColor: Color = if (isSystemInDarkTheme()) {
                        Color.Black
                    } else {
                        Color.White
                    }
                    // This empty Column serves only as a gradient overlay over the bottom 20% of
                    // the viewport height. The gradient runs from y 0 to 400 px in its own
                    // coordinates and holds fadeColor past that point, so an overlay shorter than
                    // 400 px never reaches the full fadeColor at its lower edge.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillParentMaxHeight(0.2f)
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        Color.Transparent,
                                        fadeColor
                                    ),
                                    start = Offset(0f, 0f),
                                    end = Offset(0f, 400f)
                                )
                            ).align(Alignment.BottomCenter),
                        verticalArrangement = Arrangement.Top
                    ) {
                    }
                }

            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = CommonGeometry.Spacing.xl3,
                            end = CommonGeometry.Spacing.xl3,
                            top = CommonGeometry.Spacing.xl6,
                            bottom = CommonGeometry.Spacing.xl6
                        ),
                    verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "Host",
                        color = LocalCommonColors.current.text.primary,
                        style = LocalAppTypography.current.b2Regular
                    )
                    // size sets the same width and height, so a 50 percent corner radius clips the
                    // avatar to a circle. A missing avatar URL is passed as an empty string.
                    NetworkImage(
                        modifier = Modifier
                            .size(CommonGeometry.Size.xl15)
                            .clip(RoundedCornerShape(50)),
                        imageUrl = settings?.userAvatar ?: "",
                        contentScale = ContentScale.Crop,
                    )
                }
            }

            item {

                Text(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = CommonGeometry.Spacing.xl3, vertical = 0.dp),
                    text = experience.title ?: "",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.h2Bold
                )
            }

            item {

                // The large bottom padding lets the description scroll up past the publish panel,
                // which sits over the bottom of the list.
                Text(
                    modifier = Modifier.fillMaxWidth().padding(
                        start = CommonGeometry.Spacing.xl3,
                        end = CommonGeometry.Spacing.xl3,
                        top = CommonGeometry.Spacing.xl6,
                        bottom = CommonGeometry.Spacing.xl21
                    ),
                    text = experience.description ?: "",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.b2Regular
                )
            }

        }

        // This panel is a sibling of the LazyColumn inside the Box and is drawn after it, so it
        // stays fixed over the list. Its opaque background hides the content scrolling beneath it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalCommonColors.current.background.primary)
                .padding(CommonGeometry.Spacing.xl3)
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.l)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_peltaza_dog),
                    contentDescription = "",
                    modifier = Modifier.size(28.dp, 26.dp)
                )
                Text(
                    modifier = Modifier.weight(1f),
                    text = "Finna publish your experience after a few checks!",
                    color = ColorPalette.Yellow400,
                    style = LocalAppTypography.current.c1Medium
                )
            }
            // Publishing only asks the view model to navigate with false. Any publish work happens
            // behind autoNavigate.
            AppButton(
                text = "Publish Experience",
                modifier = Modifier.fillMaxWidth(),
                style = AppButtonsDefaults.primary(),
                onClick = {
                    viewModelV2.autoNavigate(false)
                }
            )
        }

        // The back button is declared last, so it is drawn above the cover image and the panel. It
        // calls autoNavigate with true.
        NavButton(
            modifier = Modifier.align(Alignment.TopStart).padding(CommonGeometry.Spacing.xl3),
            painter = painterResource(R.drawable.regular_arrow_backward),
            onClick = { viewModelV2.autoNavigate(true) }
        )
    }
}
