/*
 * Two composables show onboarding slides in a horizontal pager that stays in step with the caller
 * both ways. A changed selectedPage makes the pager animate to that page. Each change of the
 * pager's current page is sent back through onPageSelected. The scrollable variant puts a
 * per-slide image and its info text on each page. The fixed variant shows one shared image in a
 * card above a pager of info texts only.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.common.NoScrollEffect
import com.peltaza.app.ui.compose.NetworkImage
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun CenterPagerScreen(
    modifier: Modifier = Modifier,
    center: CenterState.Slides.ScrollableSlides,
    onPageSelected: (Int) -> Unit
) {
    // The pager count and the list come from the same slides, so every index the pager passes to
    // pagers[currentPage] lies within 0 until count.
    val count = center.slides.size
    val pagers = center.slides
    val pagerState = rememberPagerState()
    val scope: CoroutineScope = rememberCoroutineScope()

    // Keyed on selectedPage, so it runs again only when the requested page changes; for example,
    // selectedPage going from 0 to 2 animates the pager to page 2. The animation runs in the
    // remembered scope, so a restart of this effect does not cancel it.
    LaunchedEffect(
        center.selectedPage
    ) {
        scope.launch {
            pagerState.animateScrollToPage(center.selectedPage)
        }
    }

    // Keyed on the remembered pagerState, so this collector starts once. snapshotFlow emits the
    // starting page and then each change, so scrolls caused by selectedPage are also reported back
    // through onPageSelected.
    LaunchedEffect(pagerState) {
        Timber.d("CenterPagerScreen() called ${pagerState.currentPage}")
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page)
        }
    }
    NoScrollEffect {
        HorizontalPager(
            count = count,
            state = pagerState,
            modifier = modifier
        ) { currentPage ->
            val pageItem = pagers[currentPage]
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(CommonGeometry.Spacing.xl6)
            ) {
                // weight(1f) gives the image the height left over after InfoBlock takes its
                // wrapped height.
                NetworkImage(
                    imageUrl = pageItem.mediaUrl,
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl3))
                )
                InfoBlock(
                    modifier = Modifier.wrapContentHeight(Alignment.Bottom),
                    infoText = pageItem.infoText,
                )
            }
        }
    }
}

@Composable
fun FixedCenterPagerScreen(
    modifier: Modifier = Modifier,
    center: CenterState.Slides.FixedSlides,
    onPageSelected: (Int) -> Unit
) {
    // The page count is the number of info texts, while the single mediaUrl is shown for every
    // page.
    val pages = center.slides.size
    val mediaUrl = center.mediaUrl
    val pagers = center.slides
    val pagerState = rememberPagerState()
    val scope: CoroutineScope = rememberCoroutineScope()
    LaunchedEffect(
        center.selectedPage
    ) {
        scope.launch {
            pagerState.animateScrollToPage(center.selectedPage)
        }
    }

    LaunchedEffect(pagerState) {
        Timber.d("FixedCenterPagerScreen() called ${pagerState.currentPage}")
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page)
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.fillMaxSize()
    ) {
        // weight(1f) lets the card fill the space above the pager, whose height comes from its
        // InfoBlock pages.
        Card(
            shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3),
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .padding(CommonGeometry.Spacing.xl6)
        ) {
            NetworkImage(
                modifier = Modifier,
                imageUrl = mediaUrl,
            )
        }

        NoScrollEffect {
            // Only the info text changes on a swipe, because the image card sits outside the
            // pager.
            HorizontalPager(
                count = pages,
                modifier = modifier,
                state = pagerState
            ) { currentPage ->
                InfoBlock(
                    infoText = pagers[currentPage],
                )
            }
        }
    }

}
