/*
 * Renders the feed tab. FeedContainer reads the view model's feed, search and loading flows and
 * shows one of a placeholder, an empty feed, a search spinner, an empty search result or the
 * section list, all inside swipe-to-refresh with a search overlay and a create button on top.
 * FeedListContent draws each section only when its type and style match, and sends one scroll
 * tracking event per run of scrolling. Both share one LazyListState: the parent scrolls it to the
 * view model's position, derives whether the list has moved past its second item, and asks for the
 * next page at the bottom. Paging and refresh flags live on the view model, so a load-more request
 * is not repeated while one is running.
 */
package com.peltaza.app.feed.ui.feed

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.entity.FeedSectionStyle
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.feedContainers.ActionFeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.CarouselFeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.GridFeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.InfoFeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.LoadingFeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.PlaceholderFeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.SearchFeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.SingleFeedContainer
import com.peltaza.app.feed.ui.feed.itemContainers.EmptyFeedContainer
import com.peltaza.app.feed.ui.feed.itemContainers.EmptySearchContainer
import com.peltaza.app.feed.ui.feed.itemContainers.LoadingSearchContainer
import com.peltaza.app.feed.ui.tab.FeedTabUiState
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import com.peltaza.app.ui.compose.VerticalScrollConsumer
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.launch

@SuppressLint("RememberReturnType")
@Composable
fun FeedContainer(viewModel: FeedTabViewModel) {
    // One empty list serves as the starting value for both LiveData observers and as the fallback
    // when the search feed is null.
    val emptyList = emptyList<FeedSection>()
    val feed by viewModel.feedLiveData.observeAsState(emptyList)
    val searchFeed by viewModel.feedSearchLiveData.observeAsState(emptyList)
    val searchState by viewModel.searchActiveState.collectAsState(false)
    val searchStateLoading by viewModel.searchLoadingState.collectAsState(false)
    // The search results replace the normal feed only while search is active. A null search feed
    // is treated as empty.
    val feedResult = if (searchState) searchFeed ?: emptyList else feed
    val isLoadingFeedState by viewModel.feedMoreLoadingState.collectAsState()
    val isLoadingState by viewModel.refreshState.collectAsState()
    val disableVerticalScroll by viewModel.activeTutorial.collectAsState()
    val scrollPosition by viewModel.feedScrollStateFlow.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // derivedStateOf makes readers recompose only when the boolean flips, not on every index
    // change. For example, moving from index 0 to 1 changes nothing, and moving from 1 to 2 turns
    // it true.
    val searchAtTop by remember {
        derivedStateOf { listState.firstVisibleItemIndex > 1 }
    }

    // The effect runs again each time the flow emits a different index. The animation is launched
    // in the remembered scope rather than in the effect's own coroutine, so a key change does not
    // cancel an animation that is already running.
    LaunchedEffect(scrollPosition) {
        coroutineScope.launch {
            listState.animateScrollToItem(scrollPosition)
        }
    }
    val searchInputState by viewModel.searchInputState.collectAsState()

    Box(modifier = Modifier.fillMaxSize()) {
        // The refresh flag is set before loadFeed, so the spinner and, with an empty feed, the
        // placeholder appear at once. Search is switched off first, so the refreshed main feed is
        // what gets shown.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing = isLoadingState),
            onRefresh = { // handle refresh event
                viewModel.updateSearchState(false)
                viewModel.refreshState.value = true // update refresh state
                viewModel.feedRepository.nextFeedUrl = null // remove next urls
                viewModel.loadFeed() // trigger refresh
            }
        ) {
            // The branches are checked in order, and the first match wins. For example, with
            // search active, no refresh running, search still loading and no results, this check
            // and the next both fail, and LoadingSearchContainer is shown.
            if (isLoadingState && feedResult.isEmpty()) {
                // show placeholder while refreshing when there is no data
                PlaceholderFeedContainer()
            } else {
                if (feedResult.isEmpty() && !searchState) {
                    EmptyFeedContainer(viewModel) // no data show no data container
                } else {
                    if (feedResult.isEmpty() && searchStateLoading) {
                       LoadingSearchContainer()
                    }else{
                        // This point is reached only when the results are non-empty or the search
                        // is not loading. An empty result here therefore means a finished search
                        // that found nothing.
                        if (feedResult.isEmpty() && !searchStateLoading) {
                            EmptySearchContainer(searchInputState)
                        }else{
                            FeedListContent(disableVerticalScroll, feedResult, viewModel, listState)

                            // The view model flag is the inverse of searchAtTop: it is true while
                            // item 0 or 1 is the first visible item. It is set when the list first
                            // appears and again each time the derived value flips.
                            LaunchedEffect(searchAtTop) {
                                viewModel.searchAtScrollState.value = !searchAtTop
                            }

                            // More pages are fetched only for the normal feed and only when no
                            // load-more is already running. These flags are the state values read
                            // in the current composition.
                            listState.OnBottomReached {
                                if (!isLoadingFeedState && !searchState) {
                                    coroutineScope.launch {
                                        // The last section not styled LOADING holds the next page
                                        // URL, so any LOADING entry is skipped. A null or empty
                                        // pagination means there is no further page, and neither
                                        // a loading row nor a request starts.
                                        val nextPageUrl = viewModel.feedLiveData.value?.findLast { it.itemStyle != FeedSectionStyle.LOADING }?.pagination
                                        if(!nextPageUrl.isNullOrEmpty()) {
                                            // The loading row and the flag are set before the
                                            // request starts. Any further bottom-reached callback
                                            // then fails the guard above until the view model
                                            // clears the flag.
                                            viewModel.manageFeedLoadingItem(true)
                                            viewModel.feedMoreLoadingState.value = true
                                            viewModel.loadMoreFeed(nextPageUrl)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // search data container
            SearchFeedContainer(viewModel)

            // feed experience
            FeedExperienceButton(viewModel)
        }
    }
}

/**
 * It is declared on BoxScope so it can align to the bottom end over the list. A click only posts
 * OpenCreateExperience to the UI state LiveData, and whatever observes that LiveData carries out
 * the navigation.
 */
@Composable
fun BoxScope.FeedExperienceButton(viewModel: FeedTabViewModel) {
    AppIconButton(
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .padding(CommonGeometry.Spacing.xl3),
        style = AppIconButtonDefaults.primary(size = IconButtonSize.ExtraLarge),
        icon = Icons.Filled.Add,
        onClick = {
            viewModel.feedUiStateLiveData.value = FeedTabUiState.OpenCreateExperience
        })
}

/**
 * Responsible for rendering individual feed sections
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FeedListContent(disableVerticalScroll : Boolean, feed: List<FeedSection>, viewModel: FeedTabViewModel, listState: LazyListState) {
    // This flag is remembered across recompositions, so the tracking event fires once per run of
    // scrolling rather than once per frame.
    val isScrollTrack = remember { mutableStateOf(false) }
    // The remember has no keys, so the connection keeps the viewModel it captured in the first
    // composition.
    val feedScrollState = remember {
        // connection to monitor when user is scrolling just one time
        object : NestedScrollConnection {

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // A negative consumed y fires the event once and then sets the flag. Any later
                // step that consumes no vertical distance clears the flag, so the next scroll
                // fires the event again.
                if(consumed.y < 0) {
                    if(!isScrollTrack.value) {
                        viewModel.trackService.trackEvent("scroll_feed").enqueue(TrackingRequestCallback)
                        isScrollTrack.value = true
                    }
                }else if(consumed.y == 0f) {
                    isScrollTrack.value  = false
                }
                // The default post-scroll result is returned, so this connection only watches and
                // consumes nothing.
                return super.onPostScroll(consumed, available, source)
            }
        }
    }

    // VerticalScrollConsumer is chained in only while activeTutorial is true, and it sits before
    // the tracking connection in the modifier order. The list content starts 68dp below the top.
    LazyColumn(modifier = Modifier
        .fillMaxSize()
        .then(if (disableVerticalScroll) Modifier.nestedScroll(VerticalScrollConsumer) else Modifier)
        .nestedScroll(feedScrollState),
        state = listState, contentPadding = PaddingValues(top = 68.dp, bottom = CommonGeometry.Spacing.xl)
    ) {
        // Items are addressed by index with no keys, so item state follows the position rather
        // than the section.
        items(feed.size) { index ->
            val item = feed[index]
            // only sections whose style fits their type are rendered
            val isSupported = when (item.type) {
                // CAROUSEL needs style 1–6, GRID only 2, SINGLE_ITEM 3–5, and LOADING only 10. For
                // example, a GRID with style 3 keeps its list slot but draws nothing.
                FeedSectionType.CAROUSEL -> item.itemStyle != null && item.itemStyle.type in 1..6
                FeedSectionType.GRID -> item.itemStyle != null && item.itemStyle.type == 2
                FeedSectionType.SINGLE_ITEM -> item.itemStyle != null && item.itemStyle.type in 3..5
                // INFO_BLOCK and ACTION are drawn only when they have no items and no style.
                FeedSectionType.INFO_BLOCK, FeedSectionType.ACTION -> item.items.isNullOrEmpty() && (item.itemStyle == null)
                FeedSectionType.LOADING -> item.itemStyle != null && item.itemStyle.type == 10
            }
            if (isSupported) {
                when (item.type) {
                    FeedSectionType.CAROUSEL -> CarouselFeedContainer(Modifier, item = item, viewModel = viewModel)
                    FeedSectionType.GRID -> GridFeedContainer(Modifier, item = item, viewModel = viewModel)
                    FeedSectionType.SINGLE_ITEM -> SingleFeedContainer(Modifier, item = item, viewModel = viewModel)
                    FeedSectionType.INFO_BLOCK -> InfoFeedContainer(Modifier, item = item, viewModel = viewModel)
                    FeedSectionType.ACTION -> ActionFeedContainer(Modifier, item = item, viewModel = viewModel)
                    // A supported LOADING section always renders as a loading row.
                    FeedSectionType.LOADING -> LoadingFeedContainer()
                }
                // This flag is true whenever the section has items, despite its name.
                val shouldDisableAction = (!item.items.isNullOrEmpty())
                /**
                 * To show action when the section has items and its payload has a style and a deeplink
                 */
                val showActionButton =  shouldDisableAction && (item.payload?.style != null && item.payload?.deeplink != null)
                // For example, a CAROUSEL with items whose payload has both a style and a deeplink
                // draws the carousel and then an ActionFeedContainer in the same list slot.
                // INFO_BLOCK and ACTION sections pass the check only with no items, so they never
                // get this extra button.
                if(showActionButton) {
                    ActionFeedContainer(Modifier, item = item, viewModel = viewModel)
                }
            }
        }
    }
}
