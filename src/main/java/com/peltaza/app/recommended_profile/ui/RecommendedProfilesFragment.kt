package com.peltaza.app.recommended_profile.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import com.galmetia.design.system.AppTheme
import com.peltaza.app.R
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.fromHtml
import com.google.accompanist.pager.rememberPagerState
import org.koin.androidx.viewmodel.ext.android.viewModel

class RecommendedProfilesFragment : Fragment() {

    var onClose: (() -> Unit)? = null
    val viewModel: RecommendedProfilesViewModel by viewModel()

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.analytics.trackEvent("click_RecommendedProfiles_close")
            // Disabled before closing so the back press that closeFragment issues passes through
            // to the default handling.
            isEnabled = false
            closeFragment()
        }
    }

    /**
     * Hides the keyboard while the view is still attached, then disables the back callback,
     * notifies onClose, and only then pops. Without the disable, activity?.onBackPressed() would
     * be routed back into the callback and call closeFragment again.
     */
    fun closeFragment() {
        activity?.closeKeyBoard(view)
        onBackPressedCallback.isEnabled = false
        onClose?.invoke()
        activity?.onBackPressed()
    }

    override fun getEnterTransition(): Any? {
        // END becomes an absolute edge: right in LTR, left in RTL, so the screen slides in from
        // the trailing side.
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
        val transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        // With no view yet, the transition is returned without a target.
        transition.addTarget(view ?: return transition)
        return transition
    }

    override fun getReturnTransition(): Any? {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
        val transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        transition.addTarget(view ?: return transition)
        return transition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Logged on every view creation, including when the view is recreated.
        viewModel.analytics.trackEvent("pageview_RecommendedProfiles")

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed, not
        // when the fragment is.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        val title = arguments?.getString(KEY_TITLE)?.fromHtml().toString()
        val subtitle = arguments?.getString(KEY_SUBTITLE) ?: ""
        // A missing or blank hint falls back to the default string resource.
        val placeholder =
            arguments?.getString(KEY_HINT_INPUT_PLACEHOLDER)
                ?.takeIf { it.isNotBlank() }
                ?: requireContext().getString(R.string.or_write_something)

        viewModel.eventEmitter.observe(viewLifecycleOwner) {
            when (it) {
                is RecommendedProfilesViewModel.Event.OnFinishPaywall -> closeFragment()
                is RecommendedProfilesViewModel.Event.ShowGooglePlayReview -> showGooglePlayReview()
            }
        }

        viewModel.navigationEmitter.observe(viewLifecycleOwner) {
            when (it) {
                is RecommendedProfilesViewModel.NavigationDestination.Paywall -> openPaywall(it.type)
                is RecommendedProfilesViewModel.NavigationDestination.MeetingRedirect -> openMeetingRedirect(it.type)
                is RecommendedProfilesViewModel.NavigationDestination.MessageComposition -> openMessageComposition(it.message)
            }
        }

        return ComposeView(requireContext()).apply {
            // The composition lives as long as the fragment's view, not the fragment.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                AppTheme {
                    Scaffold(
                        modifier = Modifier.fillMaxSize(),
                        topBar = {
                            ToolBar(
                                onClose = {
                                    viewModel.analytics.trackEvent("click_RecommendedProfiles_close")
                                    closeFragment()
                                },
                            )
                        },
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            ScreenHeader(title, subtitle)

                            val items = viewModel.recommendedProfiles.observeAsState()
                            val pagerState = rememberPagerState()

                            CardsPager(
                                modifier = Modifier.weight(1f),
                                pagerState = pagerState,
                                recommendedProfilesState = items,
                            )

                            // Reading currentPage during composition recomposes on every page
                            // change, so both lambdas below capture the page currently shown.
                            val position = pagerState.currentPage

                            BottomContent(
                                inputPlaceholder = placeholder,
                                onMessageChange = {
                                    viewModel.sendMessage(position, it)
                                },
                                onSkipClick = {
                                    viewModel.skipProfile(position)
                                },
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Argument keys read in onCreateView; only the title is parsed as HTML.
     */
    companion object {
        const val KEY_TITLE = "key_title"
        const val KEY_SUBTITLE = "key_subtitle"
        const val KEY_HINT_INPUT_PLACEHOLDER = "key_hint_input_placeholder"
    }
}
