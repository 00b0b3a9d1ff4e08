/*
 * Shows one category's feed under a search bar and swaps in search results while a search is
 * active. onCreate reads the category id from the arguments, sends a pageview event, stores the id
 * and starts loading the category feed. The Compose tree observes the search view model's LiveData
 * and flows, and picks what to draw from the search flags and whether the chosen list is empty.
 * SearchContent writes typed text to searchInputState, and that value comes back as its input,
 * restarting a debounced search. onViewCreated watches the feed tab view model and opens any
 * deeplink it emits.
 */
package com.peltaza.app.feed.ui.feed.feedContainers.category

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Divider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.LocalInputGeometry
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.galmetia.design.system.input.InputStyle
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feed.ui.feed.FeedListContent
import com.peltaza.app.feed.ui.feed.itemContainers.EmptySearchContainer
import com.peltaza.app.feed.ui.feed.itemContainers.LoadingSearchContainer
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import com.peltaza.app.feed.ui.tab.FeedTabUiState

import kotlinx.coroutines.delay

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedSearchByCategoryFragment : Fragment() {

    companion object {
        private const val CATEGORY_ID = "category_id"

        @JvmStatic
        fun newInstance(categoryId: Long): FeedSearchByCategoryFragment {
            return FeedSearchByCategoryFragment().apply {
                // onCreate reads the id back under the same key, so newInstance is the way to give
                // this fragment its category.
                arguments = bundleOf(CATEGORY_ID to categoryId)
            }
        }
    }

    private val viewModel: FeedSearchCategoryViewModel by viewModel()

    /**
     * Passed to FeedListContent, which draws the items, and observed in onViewCreated, where its
     * deeplink states trigger navigation.
     */
    val feedViewModel: FeedTabViewModel by viewModel()

    val navigation: NavigationBridge by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no stored id this is -1, and that -1 is still tracked, stored and
        // loaded as the category.
        val categoryId = arguments?.getLong(CATEGORY_ID, -1L) ?: -1L
        viewModel.trackService.trackEvent(
            "pageview_category_page",
            mapOf("category" to categoryId).toJson(),
        ).enqueue(TrackingRequestCallback)
        // Stored before loading so the back-button event can later report the same category
        // without reading the arguments again.
        viewModel.categoryId = categoryId
        viewModel.loadFeedByCategory(categoryId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme(false) {
                    val searchState by viewModel.searchState.observeAsState()
                    val searchTextState = viewModel.searchInputState.collectAsState()
                    val feedCategoryState = viewModel.feedCategoryLiveData.observeAsState()
                    val feedSearchCategoryState = viewModel.feedSearchCategoryLiveData.observeAsState()
                    // An active search shows the search results. Otherwise, or while searchState
                    // has no value yet, the category feed is shown.
                    val itemsState = when {
                        searchState?.activeSearch == true -> feedSearchCategoryState
                        else -> feedCategoryState
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(LocalCommonColors.current.background.primary),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Branch order matters. An empty list with loadingSearch true shows the
                        // loader even if activeSearch is false. If searchState is still null, none
                        // of the three conditions holds, so an empty or null list falls through to
                        // FeedListContent.
                        when {
                            itemsState.value?.isEmpty() == true && searchState?.loadingSearch == true -> {
                                LoadingSearchContainer()
                            }
                            // Reached with an empty list and loadingSearch not true, for example
                            // after the search was cancelled.
                            itemsState.value?.isEmpty() == true && searchState?.activeSearch == false -> {
                                EmptySearchContainer(searchTextState.value)
                            }
                            // Covers an active search that finished with no results: empty list,
                            // activeSearch true, loadingSearch false.
                            itemsState.value?.isEmpty() == true && searchState?.loadingSearch == false -> {
                                EmptySearchContainer(searchTextState.value)
                            }

                            else -> {
                                // A list that has not arrived yet (null) is drawn as an empty
                                // list.
                                FeedListContent(
                                    false,
                                    itemsState.value ?: emptyList(),
                                    feedViewModel,
                                    rememberLazyListState()
                                )
                            }
                        }
                        // Declared after the content inside the Box, so this header is drawn on
                        // top of the list at the top edge, and its own background hides the items
                        // behind it.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(LocalCommonColors.current.background.primary)
                                .align(Alignment.TopCenter)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = CommonGeometry.Spacing.xl3),
                                horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.s),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Sends the back event with the stored categoryId, then hands back
                                // navigation to the hosting activity.
                                AppIconButton(
                                    onClick = {
                                        viewModel.trackService.trackEvent(
                                            "click_category_page_back",
                                            mapOf("category" to viewModel.categoryId).toJson(),
                                        ).enqueue(TrackingRequestCallback)
                                        activity?.onBackPressed()
                                    },
                                    style = AppIconButtonDefaults.ghost(
                                        size = IconButtonSize.Small,
                                    ),
                                    icon = Icons.Filled.ArrowBack,
                                )
                                // weight(1f) gives the search field all the row width the back
                                // button leaves.
                                SearchContent(Modifier.weight(1f), searchTextState.value)
                            }
                            Divider()
                        }
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun SearchContent(modifier: Modifier, inputValue: String) {
        // Read during composition so the trailing-click callback can clear focus later.
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        Column(
            modifier = modifier
                .fillMaxWidth()
                .onFocusChanged {
                    // onFocusChanged also fires when focus is lost, so the event is sent only when
                    // the field gains focus.
                    if (it.hasFocus) {
                        viewModel.trackService.trackEventAndCtx(
                            "click_experience_search",
                            "category_page",
                        ).enqueue(TrackingRequestCallback)
                    }
                }
                .padding(
                    start = CommonGeometry.Spacing.xl,
                    top = CommonGeometry.Spacing.xl,
                    end = CommonGeometry.Spacing.xl
                )
        ) {
            // Debounce input before searching
            LaunchedEffect(key1 = inputValue) {
                // Keyed on inputValue, so each new value cancels the running effect during its
                // delay. Only text left unchanged for 500 ms reaches searchFeedByCategory, while
                // the loading flag is raised at once. The effect also runs on first composition
                // with the current input, but blank input starts no search.
                if (inputValue.isBlank()) return@LaunchedEffect
                // Example: typing "ski" quickly relaunches the effect three times. Each launch
                // raises the loading flag, but only the last reaches the search after 500 ms of no
                // further change.
                viewModel.updateSearchState(loadingSearch = true, activeSearch = true)
                delay(500)
                viewModel.searchFeedByCategory(inputValue)
            }
            // The input style is rebuilt from the current theme and geometry on every
            // recomposition of this composable.
            val theme = LocalGlobalTheme.current.inputTheme
            val style = InputStyle(LocalInputGeometry.current, theme.default)
            TextInput(
                inputValue = inputValue,
                modifier = Modifier.fillMaxWidth(),
                style = style,
                singleLine = true,
                keyboardActions = KeyboardActions(
                    onDone = remember<KeyboardActionScope.() -> Unit>(keyboardController) {
                        {
                            // Done only hides the keyboard and starts no search, because searching
                            // is driven by the debounce effect above. The lambda is remembered per
                            // keyboardController so a new one is not created on every
                            // recomposition.
                            keyboardController?.hide()
                        }
                    }
                ),
                leadingItem = Icons.Filled.Search,
                trailingItem = Icons.Filled.Close,
                placeholder = "Experiences and interests",
                onTrailingClick = {
                    val category = if (viewModel.searchInputState.value.isNotEmpty()
                        && viewModel.searchInputState.value.isNotBlank()
                    ) "search_result" else "category_page"

                    viewModel.trackService.trackEventAndCtx(
                        "click_experience_search_cancel",
                        category,
                    ).enqueue(TrackingRequestCallback)

                    viewModel.updateSearchState(
                        loadingSearch = false,
                        activeSearch = false
                    )
                    focusManager.clearFocus()
                    keyboardController?.hide()
                },
                onValueChange = {
                    if (it.isNotEmpty() && it.isNotBlank()) {
                        // Only non-blank text is stored. Storing it changes the collected state,
                        // so SearchContent recomposes with the new inputValue and the debounce
                        // effect restarts. Blank text leaves the stored value as it was and resets
                        // the search flags, so the category feed shows again. For example,
                        // deleting the last character sends "" and takes the else branch.
                        viewModel.searchInputState.value = it
                    } else {
                        // With both flags false and the list empty, the empty container shows.
                        // Otherwise the category feed is shown.
                        viewModel.updateSearchState(
                            loadingSearch = false,
                            activeSearch = false
                        )
                    }
                },
            )
        }
    }

    /**
     * Runs on each creation of the view, so the flag and the observer are set again after the view
     * is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedViewModel.isOnCategory = true
        // Observed with viewLifecycleOwner so the observer is removed when the view is destroyed.
        // Only deeplink actions navigate from here.
        feedViewModel.feedUiStateLiveData.observe(viewLifecycleOwner) { feedUiState ->
            if (feedUiState is FeedTabUiState.DeeplinkAction) {
                // requireActivity is called inside an observer bound to viewLifecycleOwner, which
                // only delivers while the view exists. The deeplink string is parsed into a Uri
                // before it is handed to the navigation bridge.
                navigation.openDeepLink(requireActivity(), Uri.parse(feedUiState.deeplink))
            }
        }
    }
}
