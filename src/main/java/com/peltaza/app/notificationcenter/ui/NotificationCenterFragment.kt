/*
 * Shows the notification center as Compose content and turns the view model's LiveData outputs
 * into navigation. onCreateView builds the screen from the view model. onViewCreated starts the
 * load and then watches two streams. A route value sends a page-view event and then stacks the
 * visitors or suggestions fragment. An OpenDeepLink UI state is passed to the injected navigation
 * bridge. Both observers are bound to the view lifecycle, so they stop when the view is destroyed
 * and are registered again for the next view.
 */
package com.peltaza.app.notificationcenter.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.galmetia.design.system.AppTheme
import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterRoute
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterScreen
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterUiState
import com.peltaza.app.notificationcenter.ui.screens.suggestions.NotificationSuggestionFragment
import com.peltaza.app.notificationcenter.ui.screens.visitors.NotificationVisitorsFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The notification tab of the main screen: the notification list, with visitors and suggestions
 * stacked on top when their sections are opened.
 */
class NotificationCenterFragment : Fragment() {
    /**
     * Koin's viewModel() scopes this to the fragment, so the Compose screen and both observers
     * share one instance.
     */
    val viewModel: NotificationCenterViewModel by viewModel()
    val navigation: NavigationBridge by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).also {
            it.setContent {
                AppTheme {
                    NotificationCenterScreen(requireActivity(), viewModel)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab's list is loaded when it is first shown (a pull refreshes it).
        viewModel.getNotifications()
        // Only VISITORS and SUGGESTIONS act, and every other route, including null, is ignored.
        viewModel.notificationsNavigationLiveData.observe(viewLifecycleOwner) { route ->
            when (route) {
                NotificationCenterRoute.VISITORS -> {
                    // The page-view event is enqueued before the fragment is stacked, and its
                    // outcome only reaches TrackingRequestCallback.
                    viewModel.analytics.trackService.trackEvent("pageview_visitor").enqueue(TrackingRequestCallback)
                    viewModel.bridge.stackFragmentToMainRouter(requireActivity(), NotificationVisitorsFragment())
                }
                NotificationCenterRoute.SUGGESTIONS -> {
                    viewModel.analytics.trackService.trackEvent("pageview_suggestions").enqueue(TrackingRequestCallback)
                    viewModel.bridge.stackFragmentToMainRouter(requireActivity(), NotificationSuggestionFragment())
                }
                else -> Unit
            }
        }
        viewModel.notificationUiStateLiveData.observe(viewLifecycleOwner) { state ->
            if (state is NotificationCenterUiState.OpenDeepLink) {
                // Uri.parse does not validate the link, so the bridge receives whatever string the
                // state carries.
                navigation.openDeepLink(requireActivity(), Uri.parse(state.link))
            }
        }
    }
}
