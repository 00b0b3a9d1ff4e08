/*
 * Renders the profile screen's row of round action buttons inside a ComposeView and animates that
 * view in and out. The row is drawn only once buttonsState holds a Buttons value, and each flag in
 * that value decides whether a button appears; assigning a new value recomposes the row. Button
 * faces come from the contentButtons map, falling back to bundled drawables. Taps become tracking
 * calls, view-model thread actions or navigation events posted to the view model. hideAllButtons
 * and showButtons slide the whole container from the bottom edge, ending running transitions first
 * (showButtons only when not delayed).
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.Gravity
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.profile.data.ProfileNavigationEvent
import com.peltaza.app.profile.data.ProfileViewModel
import com.peltaza.app.profile.data.local.Buttons
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.ui.animations.AdvancedBounceInterpolator
import com.peltaza.app.ui.compose.ScalableFloatingButtonContainer
import com.peltaza.app.ui.compose.ScalableFloatingGradientButtonContainer
import com.peltaza.app.ui.compose.correctEmojiLayerPadding
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

/**
 * doubleLike adds a second like button bound to LIKE2; contentButtons values are read by
 * contentForType as Int drawable ids or String text, and anything else means the default drawable.
 */
class ProfileButtonsBinder(
    view: View,
    private val viewModel: ProfileViewModel,
    private val trackService: TrackService,
    private val contentButtons: Map<ProfileButtonType, Any?>,
    private val doubleLike: Boolean
) {
    private val buttonsContainer: ComposeView = view.findViewById(R.id.btns)
    /**
     * Null keeps the container empty; setting a value from outside is what fills and refreshes the
     * row, since the content lambda reads it as Compose state.
     */
    val buttonsState = mutableStateOf<Buttons?>(null)
    private val fabSize = 56.dp
    /**
     * Plain number reused as 28.dp for icons, 28.sp for text and 28f for the emoji padding
     * correction.
     */
    private val contentSize = 28

    init {
        // Installed once at construction; because the lambda reads buttonsState.value, later
        // assignments recompose it without calling setContent again.
        buttonsContainer.setContent {
            buttonsState.value?.let {
                ProfileButtonsRow(buttons = it)
            }
        }
    }

    @Composable
    private fun ProfileButtonsRow(buttons: Buttons) {
        // Buttons appear left to right in the order emitted below, centered with fixed spacing; a
        // disabled button leaves no gap because it is simply not emitted.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = CommonGeometry.Spacing.xl9,
                    bottom = CommonGeometry.Spacing.m
                ),
            horizontalArrangement = Arrangement.spacedBy(
                space = CommonGeometry.Spacing.xl8,
                alignment = Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.Top
        ) {
            // The close button is always shown; its tracking request is enqueued before the CLOSE
            // event is posted, and postValue delivers on the main thread later, keeping only the
            // latest value if several are posted before delivery.
            ProfileFabButton(
                backgroundColor = Color(0xFF8D8D8D),
                contentColor = ColorPalette.White100,
                content = painterResource(R.drawable.ic_close_fat_white),
                contentDescription = "Close",
                doAction = {
                    trackService.trackEvent("click_close_userprofile")
                        .enqueue(TrackingRequestCallback)
                    viewModel.navigationLiveData.postValue(ProfileNavigationEvent.CLOSE)
                }
            )

            // Thread button
            if (buttons.thread) {
                // Hands the thread action to the view model with the flag false, the same call
                // MajorCrushFabButton makes with CrushRequestAction.
                ProfileFabButton(
                    backgroundColor = Color(0xFF99F72D),
                    contentColor = ColorPalette.White100,
                    content = painterResource(R.drawable.ic_message_profile),
                    contentDescription = "Chat",
                    doAction = {
                        viewModel.doOnThread(ButtonsAction.ThreadAction, false)
                    }
                )
            }

            // MajorCrush button
            if (buttons.majorCrush) {
                MajorCrushFabButton()
            }

            // Like button
            if (buttons.like) {
                // Like events carry the current page view and the tapped button type, so two like
                // buttons that look alike still report LIKE1 or LIKE2.
                ProfileFabButton(
                    backgroundColor = Color(0xFFFF0096),
                    contentColor = Color(0xFFFFD03B),
                    content = contentForType(ProfileButtonType.LIKE1, R.drawable.regular_face_smiling_fill),
                    contentDescription = "Like",
                    doAction = {
                        viewModel.navigationLiveData.postValue(
                            ProfileNavigationEvent.Like(
                                viewModel.getPageView(),
                                ProfileButtonType.LIKE1
                            )
                        )
                    }
                )
                // Second Like button if needed
                if (doubleLike) {
                    // Only reached inside the like branch, so doubleLike has no effect when
                    // buttons.like is false.
                    ProfileFabButton(
                        backgroundColor = Color(0xFFFF0096),
                        contentColor = Color(0xFFFFD03B),
                        content = contentForType(ProfileButtonType.LIKE2, R.drawable.regular_face_smiling_fill),
                        contentDescription = "Like",
                        doAction = {
                            viewModel.navigationLiveData.postValue(
                                ProfileNavigationEvent.Like(
                                    viewModel.getPageView(),
                                    ProfileButtonType.LIKE2
                                )
                            )
                        }
                    )
                }
            }

            // Video call button
            if (buttons.videoCall) {
                ProfileFabButton(
                    backgroundColor = Color(0xFF135BFE),
                    contentColor = ColorPalette.White100,
                    content = painterResource(R.drawable.ic_videocam_white_24dp),
                    contentDescription = "Video Call",
                    doAction = {
                        viewModel.navigationLiveData.postValue(ProfileNavigationEvent.VideoCall)
                    }
                )
            }
        }
    }

    @Composable
    private fun ProfileFabButtonContent(content: Any, tintColor: Color, contentDescription: String) {
        // A Painter becomes a tinted 28dp icon and a String becomes 28sp text such as an emoji;
        // any other type draws nothing inside the button.
        when (content) {
            is Painter -> {
                Icon(
                    painter = content,
                    contentDescription = contentDescription,
                    modifier = Modifier.size(size = contentSize.dp),
                    tint = tintColor
                )
            }
            is String -> {
                Text(
                    text = content,
                    modifier = Modifier.correctEmojiLayerPadding(contentSize.toFloat()),
                    fontSize = contentSize.sp
                )
            }
        }
    }

    @Composable
    fun MajorCrushFabButton() {
        // Both gradient stops are the same color, so the background looks solid; tint Unspecified
        // leaves the love letter or custom drawable in its own colors.
        ScalableFloatingGradientButtonContainer(
            backgroundColors = listOf(
                Color(0xFF99F72D), Color(0xFF99F72D)
            ),
            fabSize = fabSize,
            enabled = true,
            doAction = {
                viewModel.doOnThread(ButtonsAction.CrushRequestAction, false)
            },
            onInside = {

            },
            onOutside = {

            },
            content = {
                ProfileFabButtonContent(
                    content = contentForType(ProfileButtonType.MAJOR_CRUSH, R.drawable.love_letter),
                    tintColor = Color.Unspecified,
                    contentDescription = "Chat Request"
                )
            }
        )
    }

    @Composable
    fun ProfileFabButton(
        backgroundColor: Color,
        contentColor: Color,
        content: Any,
        contentDescription: String,
        doAction: () -> Unit
    ) {
        // The container always receives White100 as its content color; the caller's contentColor
        // reaches only the icon tint and has no effect on String content.
        ScalableFloatingButtonContainer(
            backgroundColor = backgroundColor,
            contentColor = ColorPalette.White100,
            fabSize = fabSize,
            enabled = true,
            doAction = doAction,
            onInside = {},
            onOutside = {},
            content = {
                ProfileFabButtonContent(
                    content = content,
                    tintColor = contentColor,  // Use the contentColor as tint for icons
                    contentDescription = contentDescription
                )
            }
        )
    }

    @Composable
    fun contentForType(type: ProfileButtonType, defaultContentRes: Int): Any {
        // For example, LIKE1 mapped to an Int drawable id yields that painter, LIKE1 mapped to an
        // emoji string yields the string, and a missing key or null value falls back to
        // defaultContentRes.
        return when (val content = contentButtons[type]) {
            is Int -> painterResource(content)
            is String -> content
            else -> painterResource(defaultContentRes)
        }
    }

    fun hideAllButtons() {
        val slide = Slide(Gravity.BOTTOM).apply {
            setDuration(200)
        }
        // Ends any running transition on the container, such as a delayed show still waiting out
        // its start delay, so the 200ms hide starts from the current state.
        TransitionManager.endTransitions(buttonsContainer)
        TransitionManager.beginDelayedTransition(buttonsContainer, slide)
        // Visibility changes after beginDelayedTransition so the transition captures the change
        // and slides the container out toward the bottom.
        buttonsContainer.invisible()
    }

    fun showButtons(delay: Boolean) {
        // An already visible container has nothing to animate, so repeated calls return here.
        if (buttonsContainer.visibility == View.VISIBLE) {
            return
        }
        // With delay the slide waits 400ms and then runs 600ms, finishing about 1s after the call;
        // without delay it finishes after 600ms.
        val slide = Slide(Gravity.BOTTOM).apply {
            setDuration(600)
            if (delay) {
                setStartDelay(400)
            }
            setInterpolator(AdvancedBounceInterpolator(0.2))
        }
        // Only an immediate show cancels running transitions, such as a hide in progress; a
        // delayed show leaves them to finish.
        if (!delay) {
            TransitionManager.endTransitions(buttonsContainer)
        }
        if (buttonsContainer.visibility == View.INVISIBLE
            || buttonsContainer.visibility == View.GONE
        ) {
            // Same capture-then-change order as hideAllButtons, so visible() is animated as a
            // slide in from the bottom.
            TransitionManager.beginDelayedTransition(buttonsContainer, slide)
            buttonsContainer.visible()
        }
    }
}
