/*
 * Builds a full-screen Compose offer screen from data held by the activity-scoped KashaViewModel.
 * onViewCreated forwards each kashaHolder value to FullScreenViewModel.proceedWithKasha, and
 * setContent draws whatever screenContentLiveData emits. The screen shows a background image, an
 * animated user count, a close button driven by a StateFlow, a list of bundles and a pulsing
 * purchase button. The selected bundle lives in viewModel.selectedBundleState: tapping a row
 * writes it, and both the rows and the button read it. Close, purchase and analytics calls all go
 * to the activity view model.
 */
package com.peltaza.app.kasha.fullScreen

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.badges.TextBadge
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.kasha.KashaViewModel
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.fullScreen.map.mapToFullScreenContent
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.PulsingButtonCompose
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import kotlinx.coroutines.flow.StateFlow
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

internal class FullScreenFragment : Fragment() {

    internal companion object {
        /**
         * Key string for this screen type; nothing in this class reads it.
         */
        const val TYPE = "fullscreen"
    }

    /**
     * Makes the page view log once per fragment instance, even though the setContent lambda
     * recomposes each time content changes. It is a plain field rather than Compose state, so
     * setting it does not trigger recomposition.
     */
    private var pageViewTracked = false

    /**
     * Scoped to this fragment by viewModels(), so the content and the selection belong to this
     * fragment alone.
     */
    private val viewModel: FullScreenViewModel by viewModels()

    /**
     * Koin shares this instance with the hosting activity, so close and purchase actions reach the
     * activity.
     */
    private val activityViewModel: KashaViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed, not when the fragment is.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // observeAsState yields null until the LiveData emits, so nothing is drawn before
                // the first content arrives.
                val content by viewModel.screenContentLiveData.observeAsState()
                content?.apply {
                    if (pageViewTracked.not()) {
                        // The page view is logged at the first non-null content rather than at
                        // view creation, so it only counts screens that actually rendered.
                        activityViewModel.analytics.trackPageView("kashaFullScreen")
                        pageViewTracked = true
                    }
                    FullScreen(this)
                }
            }
        }

    @Composable
    private fun CloseButton(
        content: FullScreenContent,
        visibility: StateFlow<Boolean>
    ) {
        val visible by visibility.collectAsState()
        // Only the enter transition is customised; hiding uses AnimatedVisibility's default exit.
        AnimatedVisibility(visible = visible, enter = fadeIn()) {
            Image(
                painter = painterResource(id = R.drawable.regular_xmark_circle_fill),
                contentDescription = "",
                modifier = Modifier
                    .size(CommonGeometry.Spacing.xl7)
                    .clickable {
                        activityViewModel.analytics.trackClickClose()
                        // The click is tracked before the close request, so the event is recorded
                        // even if closing tears down this screen.
                        activityViewModel.proceedClose()
                    },
                alpha = content.closeButtonAlpha,
                colorFilter = ColorFilter.tint(color = ColorPalette.White100)
            )
        }
    }

    @Composable
    private fun LottieContent(
        modifier: Modifier = Modifier,
        lottieUrl: String,
        isPlay: Boolean,
    ) {
        // Loads the animation from the network. composition.value stays null until it is loaded,
        // and LottieAnimation draws nothing until then.
        val composition =
            rememberLottieComposition(LottieCompositionSpec.Url(lottieUrl))

        LottieAnimation(
            composition = composition.value,
            modifier = modifier,
            isPlaying = isPlay,
            restartOnPlay = true,
            iterations = LottieConstants.IterateForever,
            contentScale = ContentScale.Inside,
        )
    }

    @Composable
    internal fun BundleItem(bundle: Bundle, onClick: (Bundle) -> Unit) {
        // Mapped again on every recomposition of the row; nothing is cached.
        val item = bundle.mapToFullScreenContent
        // Every row collects the same selection state, so one tap recomposes all rows and flips
        // their colours together.
        val selectedBundle by viewModel.selectedBundleState.collectAsState()

        // Selection is matched by key, not by object identity, so an equal-key copy of a bundle
        // still shows as selected.
        val isSelected =
            selectedBundle?.key == bundle.key
        val fontColor = if (isSelected) {
            ColorPalette.TintedGray900
        } else {
            ColorPalette.White100
        }
        val subTitleFontColor = if (isSelected) {
            ColorPalette.Gray500
        } else {
            ColorPalette.White100
        }
        val itemBackground = if (isSelected) {
            ColorPalette.White100
        } else {
            ColorPalette.Black48
        }
        val badgeBackground = if (isSelected) {
            ColorPalette.LightGreen500
        } else {
            ColorPalette.White20
        }
        val alpha = if (isSelected) {
            1f
        } else {
            0.5f
        }
        // Modifier order matters: clickable comes before clip, so the touch area is the full
        // rectangle. background comes after clip, so it gets rounded corners, and the trailing
        // padding sits inside the coloured area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick.invoke(bundle) }
                .clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl))
                .background(color = itemBackground)
                .padding(CommonGeometry.Spacing.xl3),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Unselected rows show the icon at half opacity and paused.
            LottieContent(
                modifier = Modifier
                    .size(size = CommonGeometry.Size.xl10)
                    .align(alignment = Alignment.CenterVertically)
                    .alpha(alpha),
                lottieUrl = item.iconUrl.orEmpty(),
                isPlay = isSelected
            )
            Column(
                modifier = Modifier.padding(start = CommonGeometry.Spacing.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = item.title.orEmpty(),
                    color = fontColor,
                    style = LocalAppTypography.current.h3Bold,
                )
                // The badge is drawn only when the mapped item has one.
                item.badge?.let {
                    TextBadge(
                        text = it,
                        textColor = ColorPalette.White100,
                        color = badgeBackground
                    )
                }
                val subTitle = item.subTitle.orEmpty()
                // A null or empty subtitle is skipped entirely, so it adds no top padding.
                if (subTitle.isNotEmpty()) {
                    Text(
                        modifier = Modifier.padding(top = CommonGeometry.Spacing.xs),
                        text = subTitle,
                        color = subTitleFontColor,
                        style = LocalAppTypography.current.c4Regular,
                    )
                }
            }
            // Weighted spacer pushes the price to the row's end edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                modifier = Modifier.align(alignment = Alignment.CenterVertically),
                text = item.price.orEmpty(),
                color = subTitleFontColor,
                style = LocalAppTypography.current.c2Regular,
            )
        }
    }

    @Composable
    internal fun FullScreen(content: FullScreenContent?) {
        // Draws nothing for null content; the caller in onCreateView already passes only non-null
        // values.
        if (content == null) return
        // Read here so the purchase button's title and target follow the current selection.
        val selectedBundle by viewModel.selectedBundleState.collectAsState()
        // Emitted before the column, so the column is drawn over it as the backdrop.
        NetworkImage(
            modifier = Modifier.fillMaxSize(),
            imageUrl = content.backgroundUrl,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(CommonGeometry.Spacing.xl3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Starts at 0, so the first frame shows 0 and the count then animates up to the real
            // value.
            var countUser by remember { mutableStateOf(0) }
            // Interpolates toward countUser over 1200 ms with FastOutLinearIn easing. For a target
            // of 5000, the text starts slowly from 0, speeds up and reaches 5000 at 1.2 s.
            val animateCountUsers by animateIntAsState(
                targetValue = countUser,
                animationSpec = tween(
                    durationMillis = 1200,
                    easing = FastOutLinearInEasing,
                )
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = animateCountUsers.toString(),
                    color = ColorPalette.White100,
                    fontSize = 50.sp,
                    fontWeight = FontWeight.W700,
                    style = LocalAppTypography.current.h3Bold,
                )

                CloseButton(
                    content = content,
                    visibility = viewModel.closeButtonVisibility
                )
            }
            // Keyed on Unit, so this runs once when FullScreen enters composition. A later change
            // to countUsers does not retarget the animation while it stays composed.
            LaunchedEffect(Unit) { countUser = content.countUsers }
            Text(
                modifier = Modifier.padding(top = CommonGeometry.Spacing.xs),
                text = content.countLabel,
                color = ColorPalette.White100,
                style = LocalAppTypography.current.h3Bold,
            )
            // Takes the leftover height, pushing the bundle list and the button to the bottom of
            // the screen.
            Spacer(
                modifier = Modifier.weight(1f)
            )
            LazyColumn(
                modifier = Modifier.padding(top = CommonGeometry.Spacing.xl6),
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
            ) {
                items(items = content.bundleList) {
                    // Selecting writes straight into the view model's state, which recomposes the
                    // rows and the button below.
                    BundleItem(bundle = it, onClick = { viewModel.selectedBundleState.value = it })
                }
            }
            // Empty when no bundle is selected yet.
            val buttonTitle = selectedBundle?.mapToFullScreenContent?.buttonTitle.orEmpty()
            PulsingButtonCompose(
                text = buttonTitle,
                modifier = Modifier.fillMaxWidth(),
                onUpdate = {
                    // Styles the wrapped button view and binds the purchase of the selected bundle
                    with(it.getChildAt(0) as PulsingContinueButton) {
                        // Relies on the view passed in holding a PulsingContinueButton as its
                        // first child; the cast fails otherwise. Text and click handling are set
                        // again here, so they track the current selection.
                        setText(selectedBundle?.mapToFullScreenContent?.buttonTitle.orEmpty())
                        setCorners(10f, true, true, true, true)
                        setTextColor(Color.BLACK)
                        setColor(ColorPalette.LightGreen500.toArgb())
                        setTextSize(16f)
                        playPulsAnimation()
                        onSingleClick {
                            // Passes the selection as currently read, which may be null if nothing
                            // has been tapped.
                            activityViewModel.proceedPurchase(
                                activityViewModel.analytics.purchaseContext,
                                selectedBundle
                            )
                        }
                    }
                })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records this screen name with the app's analytics logger.
        AnalyticsLogger.setCurrentScreen(activity, "FullScreenFragment")
        // Observed with viewLifecycleOwner, so the observer is removed with the view and re-added
        // if the view is recreated. Each kashaHolder emission goes to proceedWithKasha, and the
        // screen stays blank until screenContentLiveData emits.
        activityViewModel.kashaHolder.observe(viewLifecycleOwner) {
            viewModel.proceedWithKasha(it)
        }
    }
}
