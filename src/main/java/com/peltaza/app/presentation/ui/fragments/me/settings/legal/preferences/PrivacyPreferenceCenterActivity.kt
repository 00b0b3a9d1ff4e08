/*
 * Shows a privacy preference screen in Compose with two destinations: a list of consent sections
 * and a detail page for one section. The activity creates a single view model and passes it to
 * both destinations, so they share its flows. Screens write Back, Detail or ShowError into
 * navigationFlow, and an effect in the activity acts on that value and then clears it. Switch and
 * allow/refuse-all changes update sectionsFlow at once, pass the previous list to submitData and
 * set a loading state. Opening details builds or reuses a cached detail section per type and
 * publishes it through detailSectionFlow for the detail page.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.navigate
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.common.navigationSlideIn
import com.galmetia.design.system.common.navigationSlideOut
import com.galmetia.design.system.selection.AppSwitch
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.ui.compose.SimpleContent
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Owns the nav controller and turns view-model navigation values into route changes, toasts or
 * finishing the activity.
 */
class PrivacyPreferenceCenterActivity : AppCompatActivity() {

    companion object {
        /**
         * These strings must match the route given to each composable below and the
         * startDestination, or navigation will not find the destination.
         */
        private const val ROUTE_START = "start"
        private const val ROUTE_DETAIL = "detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Koin delegate creates the view model lazily, on its first use in the next line, and
        // the same instance is captured by every lambda below.
        val viewModel by viewModel<PrivacyPreferenceCenterViewModel>()

        // This runs on each onCreate, so the page view is sent again when the activity is
        // recreated.
        viewModel.trackEvent("pageview_privacyCenter")

        setContent {
            // System back is not handled here directly but turned into a Back value. The content
            // screens receive ::onBackPressed, which goes through the activity's back dispatcher,
            // so their back buttons reach this handler too and share the same tracking and
            // pop-or-finish logic.
            BackHandler {
                viewModel.navigationFlow.value = PrivacyPreferenceCenterViewModel.Navigation.Back
            }

            val controller = rememberAnimatedNavController()

            val navigation by viewModel.navigationFlow.collectAsState()
            // The effect is keyed on the current value and restarts only when it changes. Setting
            // it back to null at the end is what lets the same event fire twice: a StateFlow
            // ignores a value equal to the current one, so Back, null, Back gives two runs where
            // Back, Back would give one.
            LaunchedEffect(navigation) {
                when (navigation) {
                    PrivacyPreferenceCenterViewModel.Navigation.Back -> {
                        viewModel.trackEvent("click_privacyCenter_back")
                        // popBackStack returns false when nothing is left to pop above the start
                        // destination. From the detail page the first Back returns to the list,
                        // and the second Back finishes the activity.
                        if (!controller.popBackStack()) {
                            finish()
                        }
                    }
                    PrivacyPreferenceCenterViewModel.Navigation.Detail -> {
                        // launchSingleTop keeps a second Detail event from stacking another detail
                        // entry while one is already on top.
                        controller.navigate(ROUTE_DETAIL) {
                            launchSingleTop = true
                        }
                    }
                    is PrivacyPreferenceCenterViewModel.Navigation.ShowError -> {
                        // An explicit cast is needed because navigation is a delegated property,
                        // which Kotlin cannot smart-cast after the is check.
                        Toast
                            .makeText(
                                this@PrivacyPreferenceCenterActivity,
                                (navigation as PrivacyPreferenceCenterViewModel.Navigation.ShowError).message,
                                Toast.LENGTH_SHORT
                            )
                            .show()
                    }
                    null -> Unit
                }
                viewModel.navigationFlow.value = null
            }

            AppTheme {
                // The start route fades in on first display; the pop transitions use the design
                // system's slide helpers with true.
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

/**
 * Secondary-colour body text with xl3 horizontal padding, used for section descriptions and for
 * the texts on the detail page.
 */
@Composable
fun DescriptionText(text: String, modifier: Modifier = Modifier) {
    Text(
        modifier = modifier.padding(
            horizontal = CommonGeometry.Spacing.xl3
        ),
        text = text,
        style = LocalAppTypography.current.b3Regular,
        color = LocalCommonColors.current.text.secondary
    )
}

@Composable
fun ContentDivider() {
    // The start indent equals the text padding, so the line begins where the titles and
    // descriptions begin.
    Divider(
        startIndent = CommonGeometry.Spacing.xl3,
        thickness = CommonGeometry.BorderWidth.xs
    )
}

/**
 * Marked composable because it reads LocalCommonColors; it chains full width, rounded clipping and
 * the overlay background onto the modifier it is given.
 */
@Composable
fun cardModifier(modifier: Modifier) = modifier
    .fillMaxWidth()
    .clip(MaterialTheme.shapes.medium)
    .background(LocalCommonColors.current.background.overlay)

/**
 * The caller's modifier comes first in the chain, so a clickable passed in covers the whole padded
 * area, not only the text.
 */
@Composable
fun TitleOnSection(text: String, modifier: Modifier = Modifier) {
    Text(
        modifier = modifier
            .fillMaxWidth()
            .padding(CommonGeometry.Spacing.xl3),
        text = text,
        style = LocalAppTypography.current.b1Regular,
        color = LocalCommonColors.current.text.primary
    )
}

/**
 * One consent card: a title with a switch, a divider and a View details row, followed by the
 * section's description outside the card.
 */
@Composable
private fun Section(
    section: LegalPrivacySection,
    checkEnabled: Boolean,
    onCheck: (Boolean) -> Unit,
    onViewDetails: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
    ) {
        Column(
            modifier = cardModifier(Modifier),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Weight 1 lets the title take the free width so the switch stays at the end of
                // the row.
                TitleOnSection(
                    text = section.allowTitle,
                    modifier = Modifier.weight(1f)
                )
                AppSwitch(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End, true)
                        .padding(end = CommonGeometry.Spacing.xl3),
                    checked = section.checked,
                    enabled = checkEnabled,
                    onCheckedChange = onCheck
                )
            }
            ContentDivider()
            TitleOnSection(
                stringResource(R.string.common_view_details),
                modifier = Modifier.clickable { onViewDetails() }
            )
        }
        DescriptionText(section.description)
        Spacer(Modifier.height(CommonGeometry.Spacing.m))
    }
}

@Composable
private fun PrivacyPreferenceSectionsContent(
    model: PrivacyPreferenceCenterViewModel,
    onBackPressed: () -> Unit,
) {
    // Both flows are collected here so the list and the button states recompose whenever the view
    // model changes them.
    val sections by model.sectionsFlow.collectAsState()
    val screenState by model.screenStateFlow.collectAsState()

    SimpleContent(
        title = stringResource(R.string.settings_legal_privacy_preference_center),
        backgroundColor = LocalCommonColors.current.background.secondary,
        onBackPressed = onBackPressed
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = CommonGeometry.Spacing.xl3)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            ) {
                item {
                    DescriptionText(
                        modifier = Modifier.padding(vertical = CommonGeometry.Spacing.m),
                        text = stringResource(R.string.privacy_center_description)
                    )
                }

                // A switch is enabled only when its section allows changes and no submission is in
                // progress, so a second change cannot start while one is loading.
                items(sections) { section ->
                    Section(
                        section,
                        section.enabled && !screenState.loadingInProgress,
                        { newCheck ->
                            model.trackService.trackEvent(
                                "click_privacyCenter_${section.type.trackName()}_switcher",
                                mapOf(
                                    "enabled" to if (!section.checked) 1 else 0
                                ).toJson()
                            ).enqueue(TrackingRequestCallback)

                            // The new value comes from inverting the stored checked flag, not from
                            // the switch argument; the tracked enabled value is that new state, so
                            // an unchecked section sends 1. The list before the change is kept for
                            // submitData.
                            val prev = model.sectionsFlow.value
                            // Matching uses ==, so any entry equal to the tapped section is
                            // flipped and all others are kept as they are.
                            val newList = prev.map { s ->
                                if (s == section)
                                    s.copy(checked = !s.checked)
                                else
                                    s
                            }
                            model.sectionsFlow.value = newList
                            model.submitData(prev)
                            // This positional state is distinct from the two used by the allow-all
                            // and refuse-all buttons; any state with loadingInProgress set
                            // disables every switch and both buttons.
                            model.screenStateFlow.value = PrivacyPreferenceCenterViewModel.ScreenAvailabilityState(
                                false, false, true
                            )
                        },
                        {
                            // getOrPut builds the detail section once per type and reuses it from
                            // detailMap on later taps for as long as the view model lives.
                            val newSection = model.detailMap.getOrPut(section.type) {
                                LegalDetailPrivacySection(
                                    section.title,
                                    model.getString(
                                        when (section.type) {
                                            LegalPrivacySection.Type.Strictly -> R.string.privacy_center_strictly_detail_desc2
                                            LegalPrivacySection.Type.Measurement -> R.string.privacy_center_measurement_detail_desc2
                                            LegalPrivacySection.Type.Marketing -> R.string.privacy_center_advertisement_detail_desc2
                                        }
                                    ),
                                    section.type,
                                    section.type.sdkItemsForType
                                )
                            }

                            // The detail is published before the Detail event so that the detail
                            // page has its data when it is first composed.
                            model.detailSectionFlow.value = newSection
                            model.navigationFlow.value = PrivacyPreferenceCenterViewModel.Navigation.Detail
                            model.trackService.trackEvent("click_privacyCenter_${section.type.trackName()}_details")
                                .enqueue(TrackingRequestCallback)
                        }
                    )
                }
            }
            // The list above takes the remaining height through its weight, so these buttons stay
            // at the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.Bottom, true)
                    .padding(CommonGeometry.Spacing.xl3),
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
            ) {
                AppButton(
                    stringResource(R.string.common_allow_all),
                    Modifier.fillMaxWidth(),
                    style = AppButtonsDefaults.outline(),
                    enabled = !screenState.loadingInProgress,
                    loading = screenState.allowAllLoading
                ) {
                    model.trackEvent("click_privacyCenterPermission_allowAll")
                    val prev = model.sectionsFlow.value
                    // Only enabled sections are changed. With a disabled Strictly section that is
                    // checked and an enabled, unchecked Measurement section, only Measurement
                    // becomes checked.
                    val newList = prev.map { s ->
                        if (s.enabled)
                            s.copy(checked = true)
                        else
                            s
                    }
                    model.sectionsFlow.value = newList
                    model.submitData(prev)
                    model.screenStateFlow.value = PrivacyPreferenceCenterViewModel.ScreenAvailabilityState(
                        true, false, false
                    )
                }
                AppButton(
                    stringResource(R.string.common_refuse_all),
                    Modifier.fillMaxWidth(),
                    style = AppButtonsDefaults.outline(),
                    enabled = !screenState.loadingInProgress,
                    loading = screenState.refuseAllLoading
                ) {
                    model.trackEvent("click_privacyCenterPermission_refuseAll")
                    // Mirrors allow-all: enabled sections are unchecked, disabled ones keep their
                    // value, and the earlier list is passed to submitData.
                    val prev = model.sectionsFlow.value
                    val newList = prev.map { s ->
                        if (s.enabled)
                            s.copy(checked = false)
                        else
                            s
                    }
                    model.sectionsFlow.value = newList
                    model.submitData(prev)
                    model.screenStateFlow.value = PrivacyPreferenceCenterViewModel.ScreenAvailabilityState(
                        false, true, false
                    )
                }
            }
        }
    }
}

@Composable
private fun PrivacyPreferenceDetailContent(
    model: PrivacyPreferenceCenterViewModel,
    onBackPressed: () -> Unit,
) {
    // This stays null until a section's details have been opened once, so every use below falls
    // back to an empty value.
    val detail by model.detailSectionFlow.collectAsState()

    // Keyed on the detail, so a page view is tracked each time a different non-null section is
    // shown, named from the type's trackName.
    LaunchedEffect(detail) {
        if (detail != null) {
            model.trackEvent("pageview_privacyCenter_${detail?.type?.trackName()}Details")
        }
    }

    SimpleContent(
        title = detail?.title ?: "",
        backgroundColor = LocalCommonColors.current.background.secondary,
        onBackPressed = onBackPressed
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = CommonGeometry.Spacing.xl3)
                .padding(bottom = CommonGeometry.Spacing.xl3),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            DescriptionText(
                modifier = Modifier.padding(vertical = CommonGeometry.Spacing.m),
                text = detail?.description ?: ""
            )

            Column(
                modifier = cardModifier(Modifier),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // One title and description per SDK item of the section; the when has no else
                // branch, so each new SdkItem needs its own string here.
                detail?.items?.forEach { item ->
                    TitleOnSection(item.title)
                    DescriptionText(
                        text = LocalContext.current.getString(
                            when (item) {
                                SdkItem.FIREBASE -> R.string.privacy_center_firebase
                                SdkItem.FACEBOOK_LOGIN -> R.string.privacy_center_facebook
                                SdkItem.SNAPCHAT_LOGIN -> R.string.privacy_center_snapchat
                                SdkItem.AGORA -> R.string.privacy_center_agora
                                SdkItem.LINE_LOGIN -> R.string.privacy_center_line
                                SdkItem.FACEBOOK_AUDIENCE -> R.string.privacy_center_facebook_audience
                                SdkItem.ADMOB -> R.string.privacy_center_admob
                                SdkItem.ADJUST -> R.string.privacy_center_adjust
                            }
                        )
                    )
                    // The spacing and divider follow every item, including the last one in the
                    // card.
                    Spacer(Modifier.height(CommonGeometry.Spacing.m))
                    ContentDivider()
                    Spacer(Modifier.height(CommonGeometry.Spacing.m))
                }
            }
        }
    }
}
