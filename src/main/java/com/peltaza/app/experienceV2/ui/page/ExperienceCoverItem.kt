/*
 * Builds the header row of an experience page's lazy list by stacking three layers in one Box: a
 * cropped network cover image, an empty gradient band over the lower part, and the tutorial
 * content on top. The list state and the two mutable Ref holders come from whoever creates this
 * item. They are only forwarded, together, to ScrollParallaxLayer as the image's graphics layer,
 * so scroll values shared with the creator drive the image's transform. invoke needs a
 * LazyItemScope because every height here is a fraction of the list's viewport.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import com.peltaza.app.experienceV2.ui.page.screens.ExperienceTutorialContent
import com.peltaza.app.ui.compose.NetworkImage
import kotlin.jvm.internal.Ref

internal class ExperienceCoverItem(
    private val experience: ExperienceEntity?,
    private val f: ExperiencePageFragmentV2,
    private val scrolledY: Ref.FloatRef,
    private val lazyListState: LazyListState,
    private val previousOffset: Ref.IntRef,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier.Companion.fillMaxWidth(),
            contentAlignment = Alignment.Companion.TopStart,
        ) {
            // Drawn first, so the band and tutorial content paint over it; a null experience
            // passes an empty URL.
            NetworkImage(
                modifier = with(scope) {
                    // fillParentMaxHeight is reachable only through the LazyItemScope receiver,
                    // hence with(scope); 0.65f of a 1000px viewport gives a 650px image.
                    Modifier
                        .graphicsLayer(
                            ScrollParallaxLayer(
                                scrolledY,
                                lazyListState,
                                previousOffset,
                            )
                        )
                        .fillMaxWidth()
                        .fillParentMaxHeight(
                            0.65f,
                        )
                }
                    .align(Alignment.Companion.BottomCenter),
                imageUrl = experience?.imageUrl ?: "",
                contentScale = ContentScale.Crop,
            )
            with(scope) {
                // An empty column used only as a fade, 20% of the viewport tall, at the Box's
                // bottom. The gradient runs from transparent to black in dark theme or white
                // otherwise over 400px, so a 200px band (1000px viewport) reaches only the halfway
                // blend at its bottom edge.
                Column(
                    modifier = Modifier.Companion
                        .fillMaxWidth()
                        .fillParentMaxHeight(0.2f)
                        .background(
                            Brush.Companion.linearGradient(
                                listOf(
                                    Color.Companion.Transparent,
                                    if (isSystemInDarkTheme()) Color.Companion.Black else Color.Companion.White,
                                ),
                                start = Offset.Companion.Zero,
                                end = Offset(0f, 400f),
                            )
                        )
                        .align(Alignment.Companion.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Companion.Start,
                ) {
                }
            }

            // Experience Tutorial Content
            with(scope) { ExperienceTutorialContent(f.viewModel) }
        }
    }
}
