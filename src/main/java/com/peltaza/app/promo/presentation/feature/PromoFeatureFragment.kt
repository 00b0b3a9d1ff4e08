/*
 * Shows a full-screen promo for a new feature, read from a parcelable fragment argument, and
 * reports its views and clicks. onCreateView sends the page-view events, registers a back
 * callback, then hands the promo and two click lambdas to a Compose tree; the composables only
 * render and call those lambdas back. Close and button clicks both leave through
 * activity.onBackPressed, which reaches the fragment's own back callback first; button clicks then
 * open the button's deep link. Enter and return transitions slide the view in from the layout's
 * end edge.
 */
package com.peltaza.app.promo.presentation.feature

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.transition.Slide
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.remote.DynamicButtonResponse
import com.peltaza.app.bottomsheet.remote.mapToUI
import com.peltaza.app.bottomsheet.ui.DynamicButton
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.navigation.helpers.DeepLinkStarter
import com.peltaza.app.ui.compose.NetworkImage
import org.koin.android.ext.android.inject

/**
 * Hosts the promo screen; services come from Koin injection and the promo from the arguments, each
 * resolved lazily on first use.
 */
class PromoFeatureFragment : BatyaFragment() {
    private val trackService: TrackService by inject()
    private val apiService: ApiService by inject()

    /**
     * Null when the arguments or the "ARG_TAG_PROMO_FEATURE" parcelable are missing, in which case
     * onCreateView closes the screen.
     */
    private val promoFeature by lazy {
        arguments?.getParcelable<PromoFeatureResponse>("ARG_TAG_PROMO_FEATURE")
    }

    /**
     * The feature name falls back to "emptyFeatureName" so events stay tagged when the promo is
     * absent; first built here in onCreateView.
     */
    private val analytics: Analytics by lazy {
        Analytics(trackService, apiService, promoFeature?.featureName ?: "emptyFeatureName")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both page-view reports go out before the promo null check, so they are sent even when
        // the screen closes at once.
        analytics.trackWithData("pageview_newFeaturePromo", analytics.featureName)
        analytics.apiService.screenWasShown(analytics.featureName, "pageview_newFeaturePromo").enqueue(TrackingRequestCallback)
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed; the
        // property itself is set at construction, before this call.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        // With no promo the fragment leaves through back navigation and returns no view.
        val promo = promoFeature ?: run {
            activity?.onBackPressed()
            return null
        }

        // onBackPressed first reaches onBackPressedCallback while it is still enabled, and that
        // callback disables itself and forwards the press again.
        val onCloseClick: () -> Unit = {
            analytics.trackWithData("click_newFeaturePromo_close", analytics.featureName)
            activity?.onBackPressed()
        }

        // Leaves the screen before starting the deep link, which only happens when both the link
        // and the activity exist; a null link just closes the screen.
        val onButtonClick: (ButtonData) -> Unit = { buttonData: ButtonData ->
            analytics.trackWithData("click_newFeaturePromo_continue", analytics.featureName)
            activity?.onBackPressed()
            buttonData.deepLink?.let { deepLink ->
                activity?.let { DeepLinkStarter.startDeepLink(it, deepLink) }
            }
        }

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it lives
            // exactly as long as the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme(false) {
                    Screen(promo, onCloseClick, onButtonClick)
                }
            }
        }
    }

    // Disables itself so the forwarded back press reaches the activity's default handling
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    /**
     * The slide edge is Gravity.END resolved against the layout direction: RIGHT for
     * left-to-right, LEFT for right-to-left; a missing context falls back to 0, the left-to-right
     * direction.
     */
    override fun getEnterTransition(): Any {
        val transitionType = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        // If the view does not exist yet no target is added, so the slide is not limited to one
        // view.
        view?.let { transitionType.addTarget(it) }
        return transitionType
    }

    /**
     * The same end-edge slide as the enter transition, used when the fragment is popped.
     */
    override fun getReturnTransition(): Any? {
        val transitionType = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let { transitionType.addTarget(it) }
        return transitionType
    }
}

/**
 * Renders the promo's buttons in a column: xl3 space on top, m after each button and one more m at
 * the end, so two buttons give xl3, button, m, button, m, m. Clicks pass the mapped ButtonData to
 * onClick.
 */
@Composable
fun ButtonsContent(
    modifier: Modifier = Modifier,
    buttons: List<DynamicButtonResponse>,
    onClick: (ButtonData) -> Unit,
) {
    // Mapping runs before the empty check; an empty list renders nothing, not even the spacers.
    val buttonData = buttons.mapToUI()
    if (buttons.isEmpty()) {
        return
    }
    Column(
        modifier = modifier
    ) {
        Spacer(
            modifier = Modifier.height(CommonGeometry.Spacing.xl3)
        )
        buttonData.forEach {
            DynamicButton(
                data = it,
                modifier = Modifier
                    .padding(horizontal = CommonGeometry.Spacing.xl3)
                    .fillMaxWidth(),
                onClick = onClick,
            )
            Spacer(
                modifier = Modifier.height(CommonGeometry.Spacing.m)
            )
        }
        Spacer(
            modifier = Modifier.height(CommonGeometry.Spacing.m)
        )
    }
}

/**
 * Close button aligned to the end of the toolbar row, with an unbounded ripple drawn around the
 * icon.
 */
@Composable
fun ToolBar(
    modifier: Modifier,
    onCloseClick: () -> Unit,
) {
    Box(
        modifier = modifier
    ) {
        // Remembered so the same interaction source survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        Icon(
            modifier = Modifier
                .size(CommonGeometry.Size.xl7)
                .align(Alignment.CenterEnd)
                .clickable(
                    interactionSource = interactionSource,
                    indication = rememberRipple(bounded = false),
                    onClick = onCloseClick,
                ),
            painter = painterResource(R.drawable.ic_xmark_circle),
            contentDescription = "",
            tint = LocalCommonColors.current.accent.primary,
        )
    }
}

/**
 * Centered header: a small secondary-coloured title above a larger bold description, separated by
 * m spacing.
 */
@Composable
private fun HeaderContent(modifier: Modifier = Modifier, title: String, description: String) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CommonGeometry.Spacing.xl3),
            color = LocalCommonColors.current.text.secondary,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.b3Regular,
        )
        Spacer(
            modifier = Modifier.height(CommonGeometry.Spacing.m)
        )
        Text(
            text = description,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CommonGeometry.Spacing.xl3),
            color = LocalCommonColors.current.text.primary,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.h1Bold,
        )
    }
}

/**
 * Shows the icon at a fixed xl19 size, centered in the media area and cropped to fit.
 */
@Composable
private fun IconContent(modifier: Modifier = Modifier, iconUrl: String) {
    Box(
        modifier = modifier,
    ) {
        NetworkImage(
            modifier = Modifier
                .size(CommonGeometry.Size.xl19)
                .align(Alignment.Center),
            imageUrl = iconUrl,
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Fills the whole media area with the image, cropped to its bounds.
 */
@Composable
private fun ImageContent(modifier: Modifier = Modifier, imageUrl: String) {
    NetworkImage(
        modifier = modifier,
        imageUrl = imageUrl,
        contentScale = ContentScale.Crop,
    )
}

@Composable
private fun LottieContent(modifier: Modifier = Modifier, lottieUrl: String) {
    // Loads the animation from the URL; its value stays null until the composition has loaded,
    // after which it loops forever.
    val composition = rememberLottieComposition(LottieCompositionSpec.Url(lottieUrl))
    LottieAnimation(
        composition = composition.value,
        modifier = modifier,
        isPlaying = true,
        iterations = LottieConstants.IterateForever,
    )
}

/**
 * Lays the screen out top to bottom: toolbar, then a scrolling list with media, header and
 * sections, then the buttons below the list.
 */
@Composable
private fun Screen(
    response: PromoFeatureResponse,
    onCloseClick: () -> Unit,
    onButtonClick: (ButtonData) -> Unit,
) {
    val icon = response.icon
    val lottie = response.lottie
    val image = response.image
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.background.overlay)
    ) {
        // unbounded = true lets the toolbar measure at its natural height even beyond the incoming
        // maximum, aligned to the top.
        ToolBar(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = CommonGeometry.Size.xl3,
                    vertical = CommonGeometry.Size.xl4,
                )
                .wrapContentHeight(align = Alignment.Top, unbounded = true),
            onCloseClick = onCloseClick,
        )
        // weight(1f) gives the list only the space left after the toolbar and buttons are
        // measured, so the buttons stay fixed at the bottom while the content scrolls.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
        ) {
            // When all three URLs are null or empty this item emits nothing, so no media space is
            // reserved.
            item {
                // Shared media size: full width with a width-to-height ratio of 1.4, so a 360dp
                // width gives about 257dp of height.
                val modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.4f)
                // Icon takes precedence over lottie, lottie over image
                if (icon.isNullOrEmpty().not()) {
                    IconContent(
                        modifier = modifier,
                        iconUrl = icon!!,
                    )
                } else if (lottie.isNullOrEmpty().not()) {
                    LottieContent(
                        modifier = modifier,
                        lottieUrl = lottie!!,
                    )
                } else if (image.isNullOrEmpty().not()) {
                    ImageContent(
                        modifier = modifier,
                        imageUrl = image!!,
                    )
                }
            }
            item {
                HeaderContent(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = CommonGeometry.Spacing.xl6,
                            bottom = CommonGeometry.Spacing.xl,
                        ),
                    title = response.title ?: "",
                    description = response.descr ?: "",
                )
            }
            // Null sections render as none; each section, including the last, is followed by an
            // xl6 spacer.
            val sections = response.sections ?: listOf()
            items(sections.size) { index ->
                val section = sections[index]
                SectionItemContent(
                    modifier = Modifier,
                    title = section.title,
                    text = section.text,
                )
                Spacer(
                    modifier = Modifier.height(CommonGeometry.Spacing.xl6)
                )
            }
        }
        // Null buttons become an empty list, which ButtonsContent renders as nothing.
        ButtonsContent(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(align = Alignment.Bottom, unbounded = true),
            buttons = response.buttons ?: emptyList(),
            onClick = onButtonClick,
        )
    }
}

/**
 * Title and text are each shown only when non-empty; the m spacer belongs to the text, so a
 * title-only section has no gap below the title.
 */
@Composable
private fun SectionItemContent(modifier: Modifier = Modifier, title: String?, text: String?) {
    Column(
        modifier = modifier
    ) {
        if (title.isNullOrEmpty().not()) {
            Text(
                text = title!!,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.xl3),
                color = LocalCommonColors.current.text.primary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.b1Bold,
            )
        }
        if (text.isNullOrEmpty().not()) {
            Spacer(
                modifier = Modifier.height(CommonGeometry.Spacing.m)
            )
            Text(
                text = text!!,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.xl3),
                color = LocalCommonColors.current.text.secondary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.b1Regular,
            )
        }
    }
}
