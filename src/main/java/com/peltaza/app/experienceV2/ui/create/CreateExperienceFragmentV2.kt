/*
 * Runs a multi-step experience creation flow as a Fragment whose whole UI is a Compose tree.
 * onCreate reads the from_onboarding argument into both the fragment and its view model before any
 * composable reads it, and onCreateView hands composition to CreateExperienceContentWrapper. The
 * top and bottom bar composables take the current route and pass the fragment itself to their
 * click-action objects, while the bottom bar reads button state from the view model's LiveData.
 * onExit either hands control to the onboarding activity's bridge or removes the fragment from its
 * parent manager.
 */
package com.peltaza.app.experienceV2.ui.create

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.Transition
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateExperienceFragmentV2 : Fragment() {

    /**
     * Set from the arguments in onCreate, and must be set before initExpRoute is first read,
     * because that lazy value keeps whatever flag it saw first.
     */
    var fromOnBoarding = false
    var onSkip = false

    val viewModel by viewModel<CreateExperienceViewModelV2>()

    /**
     * First route of the navigation list for the current flag, or TEMPLATES when that list is
     * empty; computed once and then cached.
     */
    val initExpRoute by lazy {
        CreateExperienceNavigationRoute.getNavigationList(fromOnBoarding).firstOrNull()
            ?: CreateExperienceNavigationRoute.TEMPLATES
    }

    /**
     * Enter, exit and return transitions are built the same way, sliding toward the
     * layout-relative end edge.
     */
    override fun getEnterTransition(): Any {
        // With no context the direction falls back to 0, the left-to-right value, so END resolves
        // to RIGHT; in a right-to-left layout it resolves to LEFT.
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        // When there is no view yet, no target is added, so the transition is not limited to this
        // fragment's view.
        view?.let { transition.addTarget(it) }
        return transition
    }

    override fun getExitTransition(): Any {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        view?.let { transition.addTarget(it) }
        return transition
    }

    override fun getReturnTransition(): Any {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        view?.let { transition.addTarget(it) }
        return transition
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments, a missing key or a stored null all read as false.
        fromOnBoarding = arguments?.getBoolean("from_onboarding", false) ?: false
        // The view model gets its own copy of the flag, so both must be set here together.
        viewModel.fromOnBoarding = fromOnBoarding
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // A clickable, focusable root consumes touches, so they don't fall through to views
            // behind the fragment.
            isClickable = true
            isFocusable = true
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the fragment itself is.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                CreateExperienceContentWrapper(this@CreateExperienceFragmentV2)
            }
        }
    }

    /**
     * The create flow in the app theme: the route's top bar, the navigation host and the bottom
     * bar (CreateExperienceContentSetup).
     */
    @Composable
    fun CreateExperienceContent() {
        AppTheme(false) {
            CreateExperienceContentSetup(this@CreateExperienceFragmentV2)
        }
    }

    /**
     * Top Bar Navigation
     */
    @Composable
    fun CreateExperienceTopNavigation(route: CreateExperienceNavigationRoute?) {
        val spaceM = CommonGeometry.Spacing.m
        val spaceL = CommonGeometry.Spacing.l
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = spaceL,
                    top = spaceM,
                    end = spaceL
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The back button appears only for a non-null route that the route's rules allow going
            // back from.
            if (route != null && CreateExperienceNavigationRoute.isBackEnable(route)) {
                AppIconButton(
                    modifier = Modifier.size(
                        CommonGeometry.Size.xl6
                    ),
                    style = AppIconButtonDefaults.ghost(),
                    icon = Icons.Filled.ArrowBack,
                    onClick = TopNavigationAction(route, this@CreateExperienceFragmentV2)
                )
            }
            // The weighted spacer pushes the exit button to the end edge whether or not the back
            // button is shown.
            Spacer(modifier = Modifier.weight(1f))
            // Only the TEMPLATES step reached from onboarding shows "Try it later"; every other
            // case, including a null route, shows "Exit".
            val onBoarding = route == CreateExperienceNavigationRoute.TEMPLATES && fromOnBoarding
            // When route is null, the skip action receives initExpRoute instead.
            AppButton(
                text = if (onBoarding) {
                    "Try it later"
                } else {
                    "Exit"
                },
                style = AppButtonsDefaults.ghost(),
                onClick = TopNavigationSkipAction(this@CreateExperienceFragmentV2, route ?: initExpRoute, onBoarding)
            )
        }
    }

    /**
     * Bottom bar with a single primary button whose label depends on the route and whose enabled
     * state comes from the view model.
     */
    @Composable
    fun CreateExperienceBottomNavigation(route: CreateExperienceNavigationRoute?) {
        // observeAsState starts at null and recomposes this bar on each new LiveData value.
        val bottomNavigationLiveData by viewModel.bottomNavigationLiveData.observeAsState()
        val progressLiveData by viewModel.progressLiveData.observeAsState()
        val bottomNavigationState = bottomNavigationLiveData

        // COVER shows "Preview", INTRO_ANIMATION shows "Explore", and any other route, null
        // included, shows "Continue".
        val buttonText = when (route) {
            CreateExperienceNavigationRoute.COVER -> {
                "Preview"
            }

            CreateExperienceNavigationRoute.INTRO_ANIMATION -> {
                "Explore"
            }

            else -> "Continue"
        }

        val spaceXL6 = CommonGeometry.Spacing.xl6
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = spaceXL6,
                    top = CommonGeometry.Spacing.m,
                    end = spaceXL6,
                    bottom = spaceXL6
                ),
            horizontalArrangement = Arrangement.spacedBy(
                spaceXL6,
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // While no bottom navigation state has arrived, the button stays enabled.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = buttonText,
                style = AppButtonsDefaults.primary(),
                enabled = bottomNavigationState?.nextEnabled ?: true,
                onClick = CreateExperienceAutoNavigate(this@CreateExperienceFragmentV2)
            )
        }
    }

    /** Every cover upload state goes to ExperienceFragmentObserver with the same first-photo id. */
    fun onGalleryUploadStateChanged(state: Any?, firstPhotoId: Ref.LongRef) {
        // Anything that isn't a GalleryUploadPhotosState reaches onChanged as null. A new observer
        // is built for each call but gets the same LongRef holder, so a value written into it is
        // visible on later calls.
        ExperienceFragmentObserver(this, firstPhotoId).onChanged(state as? GalleryUploadPhotosState)
    }

    fun onExit() {
        if (fromOnBoarding) {
            // The finish deep link, when present, replaces the activity intent's data before the
            // bridge call below reads that intent.
            viewModel.experienceSettingsLiveData.value?.finishDeepLink?.let { deepLink ->
                (activity as? OnBoardingExperienceActivity)?.intent?.data = Uri.parse(deepLink)
            }
            val onBoardingActivity = (activity as? OnBoardingExperienceActivity)
            // If the host isn't the onboarding activity, exiting from onboarding does nothing.
            if (onBoardingActivity != null) {
                // Runs in the fragment's lifecycleScope, so the call is cancelled if the fragment
                // is destroyed first.
                lifecycleScope.launch {
                    viewModel.bridge.openNeedScreen(
                        onBoardingActivity,
                        onBoardingActivity.intent
                    )
                }
            }
        } else {
            // commitAllowingStateLoss lets the removal go through even after state was saved, at
            // the cost that it may not survive a restore.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }


    companion object {
        /**
         * A null flag is stored as null and then read back as false in onCreate.
         */
        fun newInstance(fromOnBoarding: Boolean?) =
            CreateExperienceFragmentV2()
                .apply {
                    arguments = bundleOf(
                        "from_onboarding" to fromOnBoarding
                    )
                }

    }
}
