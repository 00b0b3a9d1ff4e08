/*
 * Renders a full-screen composable where the user writes a join message for an experience and
 * sends it through the view model. ExperienceRequestScreen reads the experience page and the owner
 * profile from two LiveData streams, logs a page-view event once, and then focuses the text field
 * and opens the keyboard after a short delay. A curved sheet shows the image of the experience's
 * user, the title and a prompt. Below it, optional icebreaker chips and a text input share one
 * message state. Each send path pops the back stack and then calls sendRequest with the experience
 * id, or -1 when there is none.
 */
package com.peltaza.app.experienceV2.ui.page.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.AbsoluteRoundedCornerShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.experienceV2.entity.page.ExperienceIcebreakerEntity
import com.peltaza.app.experienceV2.ui.page.ExperiencePageViewModelV2
import com.peltaza.app.experienceV2.ui.page.NavButton
import com.peltaza.app.ui.compose.NetworkImage
import kotlinx.coroutines.delay

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ExperienceRequestScreen(
    viewModel: ExperiencePageViewModelV2,
    navigation: NavHostController,
) {
    // observeAsState yields null until the LiveData first emits, so entity, icebreakers and user
    // can all be null on early frames, and the "" fallbacks below render blanks instead.
    val experiencePageState = viewModel.experiencePageLiveData.observeAsState()
    val ownerProfileState = viewModel.ownerSimpleUserLiveData.observeAsState()
    val entity = experiencePageState.value?.experience

    // The key is a constant, so the tracking call runs once each time the screen enters
    // composition, not on every recomposition.
    LaunchedEffect(key1 = null) {
        viewModel.trackService.trackEvent("pageview_experienece_message").enqueue(TrackingRequestCallback)
    }

    val icebreakers = experiencePageState.value?.icebreakers
    val user = entity?.user

    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }

    // Waits 150 ms before requesting focus, so the text field carrying focusRequester has been
    // composed and laid out by then. The keyboard controller can be null, in which case show is
    // skipped.
    LaunchedEffect(key1 = Unit) {
        delay(150)
        focusRequester.requestFocus()
        keyboardController?.show()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = LocalCommonColors.current.colors.lightGreenSecondary),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Top-left close button that only pops this screen and sends nothing.
        NavButton(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(all = CommonGeometry.Spacing.xl3),
            painter = painterResource(R.drawable.bold_xmark),
            onClick = { navigation.popBackStack() }
        )

        // Holds the decorative sheet and header in the bottom 60% of the screen height, behind the
        // input column that is aligned to the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.6f)
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart
        ) {
            // Draw-only backdrop with no content. CornerSize(50) means 50 percent on the two top
            // corners, which gives a half-round top. The 1.5x horizontal scale stretches it wider
            // than the screen, so only a shallow dome shows.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .scale(scaleX = 1.5f, scaleY = 1f)
                    .background(
                        color = LocalCommonColors.current.background.primary,
                        shape = AbsoluteRoundedCornerShape(
                            topLeft = CornerSize(50),
                            topRight = CornerSize(50),
                            bottomRight = CornerSize(0),
                            bottomLeft = CornerSize(0)
                        )
                    ),
                contentAlignment = Alignment.TopStart,
            ) {}

            // Top Part (Image, Title, Description)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(
                        y = -CommonGeometry.Size.xl18
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The column is raised by xl18, the same as the avatar size. This spacer then sets
                // where the avatar lands relative to the dome's top edge.
                Spacer(modifier = Modifier.height(CommonGeometry.Spacing.xl12))
                // When the user is missing, an empty URL is passed.
                NetworkImage(
                    modifier = Modifier
                        .size(CommonGeometry.Size.xl18)
                        .clip(RoundedCornerShape(50)),
                    imageUrl = user?.image ?: "",
                    contentScale = ContentScale.Crop
                )

                Text(
                    modifier = Modifier.padding(top = CommonGeometry.Spacing.xl),
                    text = entity?.title ?: "",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.h2Bold,
                    textAlign = TextAlign.Center
                )

                // The name comes from the owner profile stream, not from the experience entity.
                // Until that stream emits, the name part is empty.
                Text(
                    modifier = Modifier.padding(top = CommonGeometry.Spacing.xl),
                    text = (ownerProfileState.value?.name ?: "") + ", say “hi” and let the host know why you’d like to join \uD83D\uDE42",
                    color = LocalCommonColors.current.text.secondary,
                    style = LocalAppTypography.current.b1Regular,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Bottom Part (Icebreakers, Text Field)
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            horizontalAlignment = Alignment.Start,
        ) {
            // Remembered inside the Column, so the typed text survives recomposition but resets
            // when the screen leaves composition. The chips and the text input both read and write
            // this one state.
            val msgRequest = remember { mutableStateOf("") }

            // The chip row is shown only when the list is non-null and has at least one item.
            if (!icebreakers.isNullOrEmpty()) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = CommonGeometry.Spacing.xl3),
                    horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
                ) {
                    // Tapping a chip sends its text immediately instead of filling the field. The
                    // id argument is ignored. msgRequest is assigned first, so the value passed to
                    // sendRequest equals the chip's text. As in every send path here, popBackStack
                    // is called before sendRequest.
                    items(icebreakers) { item ->
                        ExperienceIceBreakerItem(
                            entity = item,
                            onClick = { id, value ->
                                navigation.popBackStack()
                                msgRequest.value = value
                                viewModel.sendRequest(entity?.id?.toLong() ?: -1L, msgRequest.value)
                            }
                        )
                    }
                }
            }

            // Sends happen in two ways: the IME Done action, and the trailing arrow. Both pass the
            // current msgRequest.value, even if it is empty. Only the Done path also hides the
            // keyboard.
            TextInput(
                inputValue = msgRequest.value,
                onValueChange = { newValue ->
                    msgRequest.value = newValue
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.xl3)
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // Shows the keyboard again each time the field regains focus, for example
                        // after the user dismissed the keyboard and tapped back in.
                        if (it.hasFocus) {
                            keyboardController?.show()
                        }
                    },
                placeholder = "Add a message...",
                singleLine = true,
                trailingItem = ImageVector.vectorResource(id = R.drawable.bold_arrow_up),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions (
                    onDone = { navigation.popBackStack(); keyboardController?.hide(); viewModel.sendRequest(entity?.id?.toLong() ?: -1L, msgRequest.value) }
                ),
                onTrailingClick = {
                    navigation.popBackStack()
                    viewModel.sendRequest(entity?.id?.toLong() ?: -1L, msgRequest.value)
                }
            )
        }
    }
}

/**
 * Draws one tappable icebreaker chip. A null id is reported as 0 and a null value as "", for both
 * the click callback and the label.
 */
@Composable
private fun ExperienceIceBreakerItem(
    entity: ExperienceIcebreakerEntity,
    onClick: (Int, String) -> Unit,
) {
    Row(
        modifier = Modifier
            .background(
                color = LocalCommonColors.current.colors.lightGreenSecondary,
                shape = RoundedCornerShape(CommonGeometry.BorderRadius.m)
            )
            .clickable {
                // The click modifier comes before padding, so the touch area covers the padded
                // chip, and the background covers it too.
                onClick.invoke(entity.id ?: 0, entity.value ?: "")
            }
            .padding(
                horizontal = CommonGeometry.Spacing.l,
                vertical = CommonGeometry.Spacing.m
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = entity.value ?: "",
            style = LocalAppTypography.current.b2Medium
        )
        // A fixed black arrow-up icon follows the label. Because its contentDescription is empty,
        // the chip's text is what describes it.
        Image(
            modifier = Modifier
                .size(CommonGeometry.Size.xl5)
                .padding(start = CommonGeometry.Spacing.xs),
            painter = painterResource(id = R.drawable.bold_arrow_up),
            contentDescription = "",
            colorFilter = ColorFilter.tint(color = ColorPalette.Black100)
        )
    }
}
