/*
 * Shared Compose helpers for navigation, lists, clicks and loading placeholders.
 * AnimatedSlideNavHost applies navigationSlideIn and navigationSlideOut to every push and pop.
 * clickableSingle routes each tap through a remembered one-slot shared flow, and a debounced
 * collector runs the action. OnBottomReached and rememberBottomSheetNavigator both observe
 * snapshot state through snapshotFlow inside LaunchedEffect and react when the observed value
 * changes. For the bottom sheet, any move toward half-expanded is sent on to a full state instead.
 */
package com.galmetia.design.system.common

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.LocalOverScrollConfiguration
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SwipeableDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.semantics.Role
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.placeholder.PlaceholderDefaults
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.shimmer
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce

@Composable
fun AnimatedSlideNavHost(
    navController: NavHostController,
    startDestination: String,
    builder: NavGraphBuilder.() -> Unit
) {
    // Push and pop use opposite directions. A push brings the new screen in from +1000 px while
    // the old one leaves to -1000 px. A pop passes true, which swaps the signs so the screens move
    // the other way.
    AnimatedNavHost(
        navController,
        startDestination,
        enterTransition = { navigationSlideIn() },
        exitTransition = { navigationSlideOut() },
        popEnterTransition = { navigationSlideIn(true) },
        popExitTransition = { navigationSlideOut(true) },
        builder = builder
    )
}

@Composable
fun NoScrollEffect(
    content: @Composable () -> Unit
) {
    // Providing null removes the overscroll effect for every scrollable inside content, while
    // leaving the rest of the composition unchanged.
    CompositionLocalProvider(LocalOverScrollConfiguration provides null) {
        content()
    }
}

/**
 * Calls [loadMore] whenever the last item of the list becomes visible, or the list shows no items.
 */
@Composable
fun LazyListState.OnBottomReached(
    loadMore: () -> Unit
) {
    val shouldLoadMore = remember {
        derivedStateOf {
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // For example, with totalItemsCount 20 the value is true only once the last visible
            // index reaches 19.
            lastVisibleItem == null || lastVisibleItem.index == layoutInfo.totalItemsCount - 1
        }
    }
    // The effect outlives recompositions, so it calls the latest loadMore, not the first one.
    val currentLoadMore = rememberUpdatedState(loadMore)
    LaunchedEffect(shouldLoadMore) {
        // snapshotFlow emits only when the derived value changes, so loadMore runs once each time
        // the list reaches its end, not on every scroll frame. The list has to move away from the
        // end and come back before loadMore runs again.
        snapshotFlow { shouldLoadMore.value }.collect {
            if (it) currentLoadMore.value()
        }
    }
}

/**
 * Clickable whose clicks are debounced by 300ms, so a burst of taps runs [onClick] only once.
 */
fun Modifier.clickableSingle(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
) = composed(inspectorInfo = NoInspectorInfo) {
    // One extra slot with DROP_OLDEST means tryEmit never fails on a burst of taps. Each new tap
    // replaces the pending one.
    val flow = remember {
        MutableSharedFlow<() -> Unit>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }
    // This wrapper is rebuilt on every composition, but it always emits into the same remembered
    // flow.
    val manager: MultipleEventsCutterManager = object : MultipleEventsCutterManager {
        override fun processEvent(event: () -> Unit) {
            flow.tryEmit(event)
        }
    }
    Modifier.clickable(
        indication = LocalIndication.current,
        interactionSource = remember { MutableInteractionSource() },
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
    ) { manager.processEvent { onClick() } }.also {
        // The constant key starts the collector once and keeps it for as long as the modifier
        // stays composed. debounce(300) passes a tap on only after 300 ms with no newer tap, so
        // the last tap of a burst runs, 300 ms late.
        LaunchedEffect(true) {
            flow
                .debounce(300L)
                .collect { it.invoke() }
        }
    }
}

@Composable
fun Modifier.peltazaPlaceholder(
    visible: Boolean,
    color: Color = Color.Unspecified
): Modifier {
    // The shimmer highlight is the theme surface color at 75% alpha.
    val highlightColor = MaterialTheme.colors.surface.copy(0.75f)

    val shimmer = PlaceholderHighlight.shimmer(
        highlightColor = highlightColor,
        animationSpec = PlaceholderDefaults.shimmerAnimationSpec,
        progressForMaxAlpha = 0.6f
    )
    // The shimmer reaches full highlight alpha at 60% of each animation cycle.
    return placeholder(visible = visible, color = color, highlight = shimmer)
}

/**
 * Base application transition
 */
fun navigationSlideIn(pop: Boolean = false): EnterTransition = slideInHorizontally({ if (pop) -1000 else 1000 }, tween(300))

/**
 * The offset lambda ignores the screen width, so screens always travel a fixed 1000 px over 300
 * ms.
 */
fun navigationSlideOut(pop: Boolean = false): ExitTransition = slideOutHorizontally({ if (pop) 1000 else -1000 }, tween(300))

@OptIn(ExperimentalMaterialNavigationApi::class)
@ExperimentalMaterialApi
@Composable
fun rememberBottomSheetNavigator(
    animationSpec: AnimationSpec<Float> = SwipeableDefaults.AnimationSpec,
    state: ModalBottomSheetState? = null,
    handleHalfExpanded: Boolean = true
): BottomSheetNavigator {
    // A state passed in by the caller takes precedence, and animationSpec is used only when no
    // state is given.
    val sheetState = state ?: rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        animationSpec = animationSpec,
    )

    if (handleHalfExpanded) {
        LaunchedEffect(sheetState) {
            // This emits when a sheet animation starts and when it ends. Each emission checks
            // where the sheet is heading. A move from Hidden toward HalfExpanded is redirected to
            // Expanded, and a move from Expanded toward HalfExpanded is redirected to Hidden, so
            // those moves never stop half open.
            snapshotFlow { sheetState.isAnimationRunning }.collect {
                if (sheetState.currentValue == ModalBottomSheetValue.Hidden &&
                    sheetState.targetValue == ModalBottomSheetValue.HalfExpanded
                ) {
                    sheetState.animateTo(ModalBottomSheetValue.Expanded)
                } else if (
                    sheetState.currentValue == ModalBottomSheetValue.Expanded &&
                    sheetState.targetValue == ModalBottomSheetValue.HalfExpanded
                ) {
                    sheetState.animateTo(ModalBottomSheetValue.Hidden)
                }
            }
        }
    }

    // remember the navigator so that it can be returned from this composable
    return remember(sheetState) {
        // Keying on sheetState creates a new navigator only when a different state object is
        // supplied.
        BottomSheetNavigator(
            sheetState = sheetState
        )
    }
}
