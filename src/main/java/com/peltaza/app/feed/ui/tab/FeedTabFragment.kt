/*
 * Builds the feed tab as a Compose screen inside a Fragment and turns view-model LiveData signals
 * into navigation. Compose code reads feedNavigationLiveData, navigates the nav controller to the
 * route it holds (the feed screen or the tutorial bottom sheet), then resets it to null. View code
 * reads feedUiStateLiveData, opens the create experience or a deep link, then resets it the same
 * way. In both paths the reset happens after handling, so each signal is acted on once. The single
 * view model is shared by both destinations and both observers.
 */
package com.peltaza.app.feed.ui.tab

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.navigate
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.common.AnimatedSlideNavHost
import com.galmetia.design.system.common.rememberBottomSheetNavigator
import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feed.ui.feed.FeedContainer
import com.peltaza.app.feed.ui.feed.feedContainers.tutorials.FeedStartTutorialContainer
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.google.accompanist.navigation.material.bottomSheet
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedTabFragment : Fragment() {
    val viewModel: FeedTabViewModel by viewModel()

    /**
     * Used for deep links; inside setContent a local state named navigation shadows this field.
     */
    val navigation: NavigationBridge by inject()

    @OptIn(
        ExperimentalAnimationApi::class,
        ExperimentalMaterialApi::class,
        ExperimentalMaterialNavigationApi::class,
    )
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view tree rather than with the
            // fragment, so a recreated view builds a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme(false) {
                    // The same state is given to the navigator and later hidden by hand from the
                    // tutorial's callback.
                    val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
                    val bottomSheetNavigator =
                        rememberBottomSheetNavigator(state = bottomSheetState)
                    val navController = rememberAnimatedNavController()
                    // Registers the sheet navigator before the host builds its graph, so the
                    // bottomSheet route below has a navigator that can show it.
                    navController.navigatorProvider.addNavigator(bottomSheetNavigator)
                    val navigation = viewModel.feedNavigationLiveData.observeAsState()
                    ModalBottomSheetLayout(
                        bottomSheetNavigator = bottomSheetNavigator,
                        sheetShape = RoundedCornerShape(
                            topStart = CommonGeometry.BorderRadius.l,
                            topEnd = CommonGeometry.BorderRadius.l,
                        ),
                    ) {
                        // Composition-bound scope for the suspending hide() call, which cannot run
                        // directly in the click callback.
                        val animationSpecScope = rememberCoroutineScope()
                        AnimatedSlideNavHost(
                            navController = navController,
                            startDestination = "feed"
                        ) {
                            composable(
                                route = FeedNavigation.FEED.destination,
                            ) {
                                FeedContainer(viewModel)
                            }

                            bottomSheet(
                                route = FeedNavigation.FEED_START_TUTORIAL.destination,
                            ) {
                                FeedStartTutorialContainer(viewModel) {
                                    // Hides only when the sheet is showing, which avoids launching
                                    // a hide animation on an already hidden sheet.
                                    if (bottomSheetNavigator.navigatorSheetState.isVisible) {
                                        animationSpecScope.launch {
                                            bottomSheetState.hide()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Keyed on the value: when FEED_START_TUTORIAL arrives, this navigates to
                    // "feed_start_tutorial" and sets null. The effect then reruns on null and does
                    // nothing. Because the value passes through null, posting the same route again
                    // still counts as a change.
                    LaunchedEffect(navigation.value) {
                        navigation.value?.let {
                            navController.navigate(it.destination)
                            viewModel.feedNavigationLiveData.value = null
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The call is enqueued, so the pageview is sent asynchronously and its result goes to
        // TrackingRequestCallback.
        viewModel.trackService.trackEvent("pageview_feed")
            .enqueue(TrackingRequestCallback)
        viewModel.isOnCategory = false

        // viewLifecycleOwner removes this observer when the view is destroyed, so no callback
        // reaches a dead view.
        viewModel.feedUiStateLiveData.observe(viewLifecycleOwner) { event ->
            // Null marks an action already handled.
            when (event) {
                // Returning here also skips the reset below, so setting null does not retrigger
                // this observer endlessly.
                null -> return@observe
                is FeedTabUiState.OpenCreateExperience -> viewModel.bridge.openCreateExperience(requireActivity())
                is FeedTabUiState.DeeplinkAction -> navigation.openDeepLink(requireActivity(), Uri.parse(event.deeplink))
            }
            // Clearing the value stops LiveData from redelivering this action to a later observer.
            viewModel.feedUiStateLiveData.value = null
        }
    }
}
