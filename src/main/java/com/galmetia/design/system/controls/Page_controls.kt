/*
 * Draws a pager dot indicator. One overload takes a page count and a selected index, keeps its own
 * pager state and scrolls it to that page. The other draws the indicator for any given PagerState.
 */
package com.galmetia.design.system.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.LocalCommonColors
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

@Composable
fun PageControl(
    modifier: Modifier = Modifier,
    pageCount: Int,
    selectedPage: Int = 0
) {

    // Clamp the selected page to the last page when it is out of range
    val page = if (selectedPage >= pageCount && pageCount != 0) pageCount - 1 else selectedPage
    // The pager state starts at page 0, and the effect below animates it to the clamped page. For
    // example, selectedPage 5 with 3 pages becomes 2; with 0 pages the index passes through
    // unchanged.
    val state = rememberPagerState(initialPage = 0)
    val scope = rememberCoroutineScope()
    // The effect is keyed on the clamped page, so the scroll runs again only when that page
    // changes.
    LaunchedEffect(page) {
        scope.launch { state.animateScrollToPage(page) }
    }
    // The indicator reads the same state that the tiny pager below holds and scrolls.
    PageControl(modifier = modifier, pagerState = state)
    // 1dp pager that only provides the page state for the indicator
    HorizontalPager(
        count = pageCount,
        state = state,
        modifier = Modifier.size(1.dp),
    ) {
        Box(Modifier.background(Color.Cyan))
    }
}

@Composable
fun PageControl(
    modifier: Modifier = Modifier,
    pagerState: PagerState) {
    // The active dot uses the green primary color from the composition local; the other indicator
    // colors stay at their defaults.
    HorizontalPagerIndicator(
        pagerState = pagerState,
        modifier = modifier,
        activeColor = LocalCommonColors.current.colors.greenPrimary
    )
}
