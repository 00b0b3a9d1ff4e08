/*
 * Shows a full-screen welcome page for the scrollable finder tutorial, built in Compose inside a
 * Fragment, with a violet gradient, an animated title, an avatar image, a tooltip and a continue
 * button. Its texts and image URL come from a HelperWelcomeScreenData argument, and any missing
 * value becomes an empty string. When the view is created, a page view is tracked and three
 * tutorial preference flags are set to true. The continue button tracks a click and then triggers
 * the activity's back handling.
 */
package com.peltaza.app.finder.scrollablefinder.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.tooltip.Tooltip
import com.galmetia.design.system.tooltip.TooltipSize
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.widget.MagicTextView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class FinderHelperWelcomeScreen : Fragment() {
    /**
     * Resolved lazily through the Koin inject delegate, so the lookup happens on first access
     * inside onViewCreated or the button handler.
     */
    private val preferencesHelper: PreferencesHelper by inject()
    private val trackService: TrackService by inject()

    /**
     * The factory runs once per view instance and there is no update block, so text is applied
     * only at creation. A later recomposition with a different title leaves the shown text
     * unchanged.
     */
    @Composable
    private fun MagicText(text: String) {
        val scope = rememberCoroutineScope()

        AndroidView(
            factory = { context ->
                MagicTextView(context).apply {
                    titleText = text

                    // Reveal the text shortly after the view has been laid out
                    doOnLayout {
                        // The scope belongs to this composition, so if MagicText leaves
                        // composition during the 300 ms wait, the coroutine is cancelled and
                        // show() is skipped.
                        scope.launch {
                            delay(300)
                            show()
                        }
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This is null when there are no arguments or the key is absent. Every later use goes
        // through ?. and orEmpty, so the screen still renders with blank texts.
        val content = arguments?.getParcelable<HelperWelcomeScreenData>("helper_welcome_data")
        return ComposeView(requireContext()).apply {
            // As a clickable view it consumes touches on empty areas, so they do not reach views
            // lying beneath this fragment.
            isClickable = true
            isFocusable = true
            setContent {
                // The infinite end x stretches the gradient to the full width, giving a horizontal
                // blend from Violet600 on the left to Violet300 on the right.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(
                                colors = listOf(
                                    ColorPalette.Violet600,
                                    ColorPalette.Violet300,
                                ),

                                start = Offset(0.0f, 0.0f),
                                end = Offset(Float.POSITIVE_INFINITY, 0.0f),
                            ),
                        )
                        .padding(CommonGeometry.Spacing.xl3),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .padding(bottom = 150.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        MagicText((content?.title).orEmpty())

                        NetworkImage(
                            imageUrl = content?.avatarUrl.orEmpty(),
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            fadeIn = false,
                        )

                        Tooltip(
                            text = content?.tooltip.orEmpty(),
                            tooltipSize = TooltipSize(
                                titleTypography = LocalAppTypography.current.b3Bold,
                                captionTypography = LocalAppTypography.current.b3Bold,
                                contentPadding = PaddingValues(CommonGeometry.Spacing.xs4),
                                titleCaptionSpacing = CommonGeometry.Spacing.xs4,
                                borderRadius = CommonGeometry.BorderRadius.l,
                                elevation = 0.dp,
                            ),
                            tooltipTheme = LocalGlobalTheme.current.tooltipTheme.overlayPrimary,
                            tooltipAlignment = Alignment.TopCenter,
                            modifier = Modifier
                                .padding(top = CommonGeometry.Spacing.xl6),
                        )
                    }

                    // It is drawn after the Column, so it sits on top where the two overlap.
                    AppButton(
                        text = content?.button.orEmpty(),
                        style = AppButtonsDefaults.overlayPrimary(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        onClick = {
                            trackService.trackEvent("click_OnboardHelperWelcome_continue").enqueue(TrackingRequestCallback)
                            activity?.onBackPressed()
                        },
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so coming back to this fragment from the back stack
        // logs another page view.
        trackService.trackEvent("pageview_OnboardHelperWelcome").enqueue(TrackingRequestCallback)
        // Each of these is a separate edit committed with apply, which updates memory at once and
        // writes to disk asynchronously. Readers in this process see all three flags as true
        // immediately.
        preferencesHelper.sharedPreferences.edit().putBoolean("tutorial_finder_scrollable", true).apply()
        preferencesHelper.sharedPreferences.edit().putBoolean("tutorial_finder_scrollable_navigate_down", true).apply()
        preferencesHelper.sharedPreferences.edit().putBoolean("tutorial_finder_scrollable_navigate", true).apply()
    }
}
