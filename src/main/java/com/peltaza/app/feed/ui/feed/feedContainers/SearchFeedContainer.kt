/*
 * Shows a search field at the top of the enclosing box, sliding it in and out as the view model's
 * scroll-visibility flow changes. It reads three view-model flows: whether search is active,
 * whether the field should be visible, and the input text. Typing non-blank text stores it in the
 * view model, marks search active and, after a half-second pause in a coroutine, runs the feed
 * search; blank text ends search. Focusing the field or typing calls onFeedSearchClick, while the
 * close icon logs a cancel event, ends search, clears focus and hides the keyboard.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.LocalInputGeometry
import com.galmetia.design.system.input.InputStyle
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun BoxScope.SearchFeedContainer(
    viewModel: FeedTabViewModel,
) {

    val searchState = viewModel.searchActiveState.collectAsState()

    val localKeyboardController = LocalSoftwareKeyboardController.current
    val localFocusManager = LocalFocusManager.current

    // Starts as true, so the field is visible before the flow emits its first value.
    val searchAtScrollState = viewModel.searchAtScrollState.collectAsState(true)

    // Coroutines launched here are tied to this composition and are cancelled when it leaves,
    // dropping any pending delayed search.
    val scope = rememberCoroutineScope()

    val localValueState = viewModel.searchInputState.collectAsState()

    // Keyed on the active flag, so this reruns on each change and clears focus when search is
    // ended from anywhere, not only from the close icon.
    LaunchedEffect(searchState.value) {
        if (!searchState.value) {
            localFocusManager.clearFocus()
        }
    }

    AnimatedVisibility(
        visible = searchAtScrollState.value,
        enter = expandVertically(
            animationSpec = tween(durationMillis = 300)
        ),
        exit = shrinkVertically(
            animationSpec = tween(durationMillis = 300)
        )
    ) {
        // Modifier.align comes from the BoxScope receiver and pins the column to the top centre.
        // Bottom padding is zero so content below sits directly under it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(start = CommonGeometry.Spacing.xl, end = CommonGeometry.Spacing.xl, top = CommonGeometry.Spacing.xl, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TextInput(
                inputValue = localValueState.value,
                modifier = Modifier.fillMaxWidth().onFocusChanged {
                    // The callback also fires when focus is lost; only gaining focus notifies the
                    // view model.
                    if (it.hasFocus) {
                        viewModel.onFeedSearchClick()
                    }
                },
                style = InputStyle(
                    geometry = LocalInputGeometry.current,
                    theme = LocalGlobalTheme.current.inputTheme.default
                ),
                singleLine = true,
                enabled = true,
                leadingItem = Icons.Filled.Search,
                trailingItem = Icons.Filled.Close,
                onTrailingClick = {

                    val screenName: String

                    if (viewModel.searchInputState.value.isNotEmpty() && viewModel.searchInputState.value.isNotBlank()) {

                        // isNotBlank already excludes empty text, so for input such as "  " the
                        // context is "feed", and for "yoga" it is "search_result".
                        screenName = "search_result"

                    } else {

                        screenName = "feed"

                    }

                    viewModel.trackService.trackEventAndCtx(
                        action = "click_experience_search_cancel",
                        ctx = screenName
                    ).enqueue(TrackingRequestCallback)

                    viewModel.updateSearchState(startSearch = false)

                    localFocusManager.clearFocus()

                    localKeyboardController?.hide()

                 },
                keyboardActions = KeyboardActions(
                    onDone = remember<KeyboardActionScope.() -> Unit>(localKeyboardController) { { localKeyboardController?.hide() } }
                ),
                onValueChange = { value ->

                    viewModel.onFeedSearchClick()

                    if (value.isNotBlank() && value.isNotEmpty()) {

                        // Only non-blank text is written back, and this is the value the field
                        // displays.
                        viewModel.searchInputState.value = value

                        // Each non-blank change starts its own coroutine, and later keystrokes do
                        // not cancel earlier ones. As a result, every launch runs a search once
                        // its delay ends.
                        scope.launch {

                            viewModel.updateSearchState(startSearch = true)

                            // Debounce typing before running the search
                            delay(500)

                            // This reads the collected state after the delay rather than the
                            // captured value. If a newer keystroke has arrived within 500 ms, it
                            // searches for that newer text.
                            viewModel.searchInFeed(localValueState.value)

                        }
                    } else {

                        // Blank or empty input ends search without storing the text.
                        viewModel.updateSearchState(startSearch = false)

                    }

                },
                hint = "Experiences and interests"
            )

            }

    }
}
