package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.common.navigationSlideIn
import com.galmetia.design.system.common.navigationSlideOut
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrivacyPreferenceCenterActivity : AppCompatActivity() {

    companion object {
        private const val ROUTE_START = "start"
        private const val ROUTE_DETAIL = "detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModel by viewModel<PrivacyPreferenceCenterViewModel>()

        viewModel.trackEvent("pageview_privacyCenter")

        setContent {
            // System back goes through the same flow as in-screen back, so both are tracked and
            // handled alike.
            BackHandler {
                viewModel.navigationFlow.value = PrivacyPreferenceCenterViewModel.Navigation.Back
            }

            val controller = rememberAnimatedNavController()

            val navigation by viewModel.navigationFlow.collectAsState()
            LaunchedEffect(navigation) {
                when (navigation) {
                    PrivacyPreferenceCenterViewModel.Navigation.Back -> {
                        viewModel.trackEvent("click_privacyCenter_back")
                        // popBackStack returns false when the start route is the only entry, so
                        // the activity closes instead.
                        if (!controller.popBackStack()) {
                            finish()
                        }
                    }
                    PrivacyPreferenceCenterViewModel.Navigation.Detail -> {
                        controller.navigate(ROUTE_DETAIL) {
                            // Prevents a second detail entry from stacking on repeated taps.
                            launchSingleTop = true
                        }
                    }
                    is PrivacyPreferenceCenterViewModel.Navigation.ShowError -> {
                        // The explicit cast is needed because a delegated property cannot be
                        // smart-cast.
                        Toast
                            .makeText(
                                this@PrivacyPreferenceCenterActivity,
                                (navigation as PrivacyPreferenceCenterViewModel.Navigation.ShowError).message,
                                Toast.LENGTH_SHORT
                            )
                            .show()
                    }
                    // null is the idle state set after each event.
                    null -> Unit
                }
                // Reset to null once handled. A state flow drops a value equal to its current one,
                // so without this a second Back or Detail would not restart the effect.
                viewModel.navigationFlow.value = null
            }

            AppTheme {
                AnimatedNavHost(
                    navController = controller,
                    startDestination = ROUTE_START,
                ) {
                    composable(
                        route = ROUTE_START,
                        enterTransition = { fadeIn() },
                        exitTransition = { navigationSlideOut() },
                        popEnterTransition = { navigationSlideIn(true) },
                        popExitTransition = { navigationSlideOut(true) },
                    ){
                        // onBackPressed dispatches to the BackHandler above, so the screen's back
                        // button takes the same path.
                        PrivacyPreferenceSectionsContent(viewModel, ::onBackPressed)
                    }
                    composable(
                        route = ROUTE_DETAIL,
                        enterTransition = { navigationSlideIn() },
                        exitTransition = { navigationSlideOut() },
                        popEnterTransition = { navigationSlideIn(true) },
                        popExitTransition = { navigationSlideOut(true) },
                    ){
                        PrivacyPreferenceDetailContent(viewModel, ::onBackPressed)
                    }
                }
            }

        }

    }



}
