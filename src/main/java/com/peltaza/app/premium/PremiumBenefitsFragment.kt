/*
 * Shows a premium benefits screen inside a fragment. The fragment logs a page view and watches the
 * view model's navigation states to close itself. It also builds a ComposeView whose content is
 * drawn by the composables below. The screen reads the view model's screenData and renders a lazy
 * list: a header, feature rows, a promo pager and a grid of feature cards, all shown as skeleton
 * placeholders while loading. Promo clicks return to the fragment, which logs them and then either
 * backs out and opens a deep link once the slide-out ends, or runs an action chosen by actionType.
 */
package com.peltaza.app.premium

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.asUri
import com.peltaza.app.common.utils.openAppNotificationSettings
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.me.PersonalizedPromoBinder
import com.peltaza.app.navigation.helpers.openFillingActivity
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.doOnEnd
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.badges.PremiumBadge
import com.galmetia.design.system.common.peltazaPlaceholder
import com.peltaza.app.R
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.ui.compose.AutoSizeText
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.SimpleContent

class PremiumBenefitsFragment : Fragment() {
    private val trackService by inject<TrackService>()

    /**
     * Used to build the tracking event names, so events come out as "pageview_premiumBenefits" and
     * "click_premiumBenefits_explore", and it is also passed as the source screen to the profile
     * screens.
     */
    private val pageView = "premiumBenefits"

    // Deep link opened once the return transition has finished
    private var openDeepLinkOnEnd: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every onCreateView, so each time the view is recreated, for example on return
        // from the back stack, another page view is logged.
        trackService.trackEvent("pageview_$pageView").enqueue(TrackingRequestCallback)
        AnalyticsLogger.setCurrentScreen(activity, pageView)

        // Koin resolves the view model from this fragment's ViewModel store, so the same instance
        // outlives view recreation even though the delegate is local.
        val premiumBenefitsViewModel by viewModel<PremiumBenefitsViewModel>()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        premiumBenefitsViewModel.uiStatesLiveData.observe(viewLifecycleOwner, Observer {
            // An error closes the screen whether or not it carries text; the toast only appears
            // when text is non-null. States other than Error and Close are ignored here.
            if (it is NavigationState.Error) {
                it.text?.let { text ->
                    Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
                }
                activity?.onBackPressed()
            } else if (it is NavigationState.Close) {
                activity?.onBackPressed()
            }
        })

        // The pager is created once per view and handed to the binder; the AndroidView factory
        // inside the composition returns this same instance rather than building a new one.
        val viewPager2 = ViewPager2(requireContext())
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree's lifecycle, which for a fragment
            // is its view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val personalizedPromoBinder = PersonalizedPromoBinder(
                viewPager2,
                ::onPersonalizedPromoClick,
            )
            setContent {
                PremiumBenefitsScreen(
                    premiumBenefitsViewModel,
                    personalizedPromoBinder
                )
            }
        }
    }

    /**
     * getAbsoluteGravity turns END into a physical side: RIGHT for left-to-right and LEFT for
     * right-to-left. It falls back to direction 0 (left-to-right) when there is no context.
     */
    override fun getEnterTransition(): Any? = Slide(
        Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)
    ).apply {
        // The view is null if the transition is requested before onCreateView has returned, and
        // then no target is added.
        view?.let { addTarget(it) }
    }

    override fun getReturnTransition(): Any? = Slide(
        Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)
    ).apply {
        view?.let { addTarget(it) }
        // openDeepLinkOnEnd stays null until a promo with a deep link is clicked, so an ordinary
        // back navigation finishes with nothing extra.
        doOnEnd {
            openDeepLinkOnEnd?.invoke()
        }
    }

    /**
     * Called by the binder when a promo in the pager is tapped.
     */
    private fun onPersonalizedPromoClick(personalizedPromo: PersonalizedPromo) {
        // Either value may be null; both are sent as-is in the JSON attached to the click event.
        val additionalInfo = mapOf(
            "actionType" to personalizedPromo.actionType,
            "deepLink" to personalizedPromo.deeplink,
        ).toJson()

        trackService.trackEvent("click_${pageView}_explore", additionalInfo).enqueue(TrackingRequestCallback)

        val router = activity as? Router
        val uri = personalizedPromo.deeplink?.asUri()

        // The deep-link path needs both a parseable URI and an activity that is a Router. The
        // screen is closed first, and the link opens only after the return transition ends. The
        // activity is read again inside the lambda because that is when it runs.
        if (uri != null && router != null) {
            activity?.onBackPressed()
            openDeepLinkOnEnd = { (activity as? Router)?.openDeepLink(uri) }
        } else {
            // A null or unrecognised actionType does nothing beyond the tracking event. If a URI
            // exists but the activity is not a Router, "addPhoto" and "completeProfile" also do
            // nothing, because router is null.
            when (personalizedPromo.actionType) {
                "push" -> activity?.let { openAppNotificationSettings(it) }
                "addPhoto" -> router?.stackFragment("EditProfileFragment", EditProfileFragment.newInstance(pageView))
                "completeProfile" -> router?.openFillingActivity(pageView)
            }
        }
    }
}


/**
 * Draws one grid card: a large auto-sized subtitle (empty when null) sharing the top row with a
 * size-38 feature icon, then the title after a 36dp gap. The caller's modifier sets its width.
 */
@Composable
private fun FeatureCardItem(feature: PremiumBenefitsFeature, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) lets the text take whatever width the icon leaves, so AutoSizeText
                // fits within that space.
                AutoSizeText(
                    text = feature.subtitle.orEmpty(),
                    modifier = Modifier.weight(1f),
                    style = LocalAppTypography.current.h1Bold.copy(
                        color = LocalCommonColors.current.text.primary
                    ),
                )

                EndlessFeatures.FeatureIcon(
                    feature = feature.featureName,
                    size = 38
                )
            }

            Spacer(modifier = Modifier.height(36.dp))

            Text(
                text = feature.title,
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.b2Regular
            )
        }
    }
}

/**
 * Draws a centred header: a 78dp circular image, the name, and the info line. While skeleton is
 * true, the image and name show placeholders, and the badge and info are left out.
 */
@Composable
private fun LazyItemScope.Header(header: PremiumBenefitsHeader, skeleton: Boolean) {
    Column(
        modifier = sectionModifier(topPadding = 24, bottomPadding = 24),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            NetworkImage(
                imageUrl = header.imageUrl,
                modifier = Modifier
                    .requiredSize(78.dp)
                    .clip(CircleShape)
                    .peltazaPlaceholder(skeleton),
                fadeIn = false
            )
            if (!skeleton) {
                PremiumBadge(
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }
        }

        Text(
            text = header.name,
            modifier = Modifier.peltazaPlaceholder(skeleton),
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.h2Bold
        )

        if (!skeleton) {
            Text(
                text = header.info,
                color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.b2Regular
            )
        }
    }
}

/**
 * The whole list is rebuilt from screenData on each change. A section is added only when its part
 * of the state is non-null.
 */
@Composable
private fun PremiumBenefitsScreen(viewModel: PremiumBenefitsViewModel, personalizedPromoBinder: PersonalizedPromoBinder) {
    SimpleContent(
        title = stringResource(id = R.string.premium_benefits_title),
        onBackPressed = viewModel::backPressed,
    ) {
        val screenState by viewModel.screenData.observeAsState()

        LazyColumn {
            // Treated as loading while no state has arrived, but with a null state every section
            // below is skipped, so placeholders only show once a state with loading set is
            // emitted.
            val skeleton = screenState?.loading ?: true

            screenState?.header?.let { header ->
                item {
                    Header(header, skeleton)
                    Separator()
                }
            }

            screenState?.featuresBenefits?.let { featuresBenefits ->
                item { Title(text = stringResource(R.string.features_benefits)) }

                // Each row shows the icon, the title filling the middle, and the subtitle (empty
                // when null) at the end.
                items(featuresBenefits.size) { i ->
                    val feature = featuresBenefits[i]
                    Row(
                        modifier = sectionModifier(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        EndlessFeatures.FeatureIcon(
                            feature = feature.featureName,
                            modifier = Modifier.peltazaPlaceholder(skeleton)
                        )

                        Text(
                            text = feature.title,
                            modifier = Modifier
                                .weight(1f)
                                .padding(16.dp)
                                .peltazaPlaceholder(skeleton),
                            color = LocalCommonColors.current.text.primary,
                            style = LocalAppTypography.current.b2Bold
                        )
                        Text(
                            text = feature.subtitle.orEmpty(),
                            modifier = Modifier.peltazaPlaceholder(skeleton),
                            color = LocalCommonColors.current.text.secondary,
                            style = LocalAppTypography.current.b2Regular
                        )
                    }
                }
            }

            screenState?.personalizedPromo?.let { promos ->
                item(key = "Promo") {
                    Separator()
                    Title(stringResource(R.string.premium_benefits_promos))
                    AndroidView(
                        factory = { personalizedPromoBinder.viewPager },
                        update = {
                            personalizedPromoBinder.delegateAdapter.submitList(promos)
                        },
                        modifier = Modifier.peltazaPlaceholder(skeleton)
                    )
                }
            }

            // Features are laid out as rows of two cards, except that every fifth position, or a
            // last unpaired feature, takes the full width.
            screenState?.myFeatures?.let { features ->
                item { Title(text = stringResource(R.string.my_features)) }

                var itemIndex = 0
                while (itemIndex < features.size) {
                    val feature1 = features[itemIndex]
                    val feature2 = features.getOrNull(itemIndex + 1)

                    // Positions are counted from 1. For 7 features (indices 0–6): index 0 pairs
                    // with 1; index 2 pairs with 3; index 4 gives 5 % 5 == 0, so it is full width;
                    // index 5 pairs with 6. The rows are [0,1], [2,3], [4], [5,6]. With 3
                    // features, index 2 has no partner, so it is full width.
                    if ((itemIndex + 1) % 5 != 0 && feature2 != null) {
                        item {
                            // create row with 2 columns to show 2 grid cells
                            Row(modifier = sectionModifier()) {
                                FeatureCardItem(
                                    feature = feature1,
                                    modifier = Modifier
                                        .weight(1f)
                                        .peltazaPlaceholder(skeleton)
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                FeatureCardItem(
                                    feature = feature2,
                                    modifier = Modifier
                                        .weight(1f)
                                        .peltazaPlaceholder(skeleton)
                                )
                            }
                            Spacer(modifier = Modifier.height(10.dp))
                        }
                        // This extra step skips feature2, so together with the increment below the
                        // loop moves on by two.
                        itemIndex++ // 2 items rendered, advance iteration
                    } else {
                        item {
                            // put 1 item to full width if not enough items for 2 or we need full width to show
                            FeatureCardItem(
                                feature = feature1,
                                modifier = sectionModifier().peltazaPlaceholder(skeleton),
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                        }
                    }
                    itemIndex++ // next item
                }
            }
        }
    }
}

/**
 * A 16dp full-width band that divides sections; its colour follows the system dark theme setting.
 */
@Composable
private fun Separator() {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(16.dp)
            .background(if (isSystemInDarkTheme()) Color(0xFF2D2D2D) else Color(0xFFF3F3F3))
    )
}

/**
 * A section heading with 24dp above it and 20dp below, inset like the other sections.
 */
@Composable
private fun LazyItemScope.Title(text: String) {
    return Text(
        text = text,
        modifier = sectionModifier(24, 20),
        color = LocalCommonColors.current.text.primary,
        style = LocalAppTypography.current.b1Bold
    )
}

/**
 * Fills the lazy list's full width rather than the item's, with 16dp side insets and vertical
 * padding taken in dp from the integers, which default to zero.
 */
fun LazyItemScope.sectionModifier(topPadding: Int = 0, bottomPadding: Int = 0) =
    Modifier
        .fillParentMaxWidth()
        .padding(start = 16.dp, top = topPadding.dp, end = 16.dp, bottom = bottomPadding.dp)
