/*
 * Provides the Compose building blocks of a live match screen: a title that turns red when out of
 * time, circular user avatars with a placeholder, a question card, and a content area.
 * ContentComponent picks one body by precedence: a question pager when questions is non-empty,
 * else a cross-sliding description when it is not blank, else a spinner with "Searching for
 * opponent...". The pager cannot be swiped, so the round argument alone moves it, through a
 * LaunchedEffect. Colors and text styles come from the LocalCommonColors and LocalAppTypography
 * composition locals, so these composables must run inside a tree that provides them.
 */
package com.peltaza.app.liveconnect.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.liveconnect.remote.LiveConnectQuestion
import com.peltaza.app.ui.compose.CrossSlide
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.gesturesDisabled
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect

@Composable
fun TitleComponent(modifier: Modifier, title: String, description: String? = null, outOfTime: Boolean = false) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = CommonGeometry.Spacing.xl6),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Animating the color means a change in outOfTime fades the title between the primary text
        // color and red instead of switching at once.
        val color by animateColorAsState(if (outOfTime) LocalCommonColors.current.colors.redPrimary else LocalCommonColors.current.text.primary)
        Text(
            modifier = Modifier.padding(bottom = CommonGeometry.Spacing.m),
            color = color,
            text = title,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.h1Bold
        )

        // Null and empty descriptions both hide the block, with a 300 ms fade each way.
        AnimatedVisibility(
            visible = !description.isNullOrEmpty(),
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        ) {
            // The fallback is needed because the exit fade still composes this content after
            // description has become null.
            Text(text = description ?: "", textAlign = TextAlign.Center, style = LocalAppTypography.current.b1Regular)
        }
    }
}

@Composable
fun EmptyAvatarComponent() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 140 dp circle matches AvatarComponent, so swapping the placeholder for a real avatar
        // does not shift the layout.
        Box(
            modifier = Modifier
                .requiredSize(140.dp)
                .clip(CircleShape)
                .background(LocalCommonColors.current.background.secondary)
        ) {
            Image(
                modifier = Modifier.align(Alignment.Center),
                painter = painterResource(id = R.drawable.person_fill_questionmark),
                contentDescription = "Empty Avatar"
            )
        }
        // The dots stand in for the name line that AvatarComponent shows below the image.
        Text(
            text = "..."
        )
    }
}

@Composable
fun ContentDescriptionComponent(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = CommonGeometry.Spacing.m),
        style = LocalAppTypography.current.b1Regular,
        textAlign = TextAlign.Center
    )
}

@Composable
fun QuestionComponent(question: LiveConnectQuestion) {
    // The clip rounds the corners of the image and the text together, and the Box centers the text
    // over the image.
    Box(modifier = Modifier.clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl)),
        contentAlignment = Alignment.Center) {
        // A missing image URL is passed as an empty string rather than null.
        NetworkImage(
            Modifier.fillMaxWidth(),
            question.image ?: "",
            ContentScale.Crop,
            true
        )
        // The text is fixed white because it sits on top of the image, not on the themed
        // background.
        Text(
            question.text ?: "",
            modifier = Modifier.padding(horizontal = CommonGeometry.Spacing.xl6),
            style = LocalAppTypography.current.h2Medium,
            color = ColorPalette.White100,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun AvatarComponent(url: String, name: String, selected: Boolean, isBlur: Boolean = false, onClick: (() -> Unit)? = null) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The accent ring is added only when selected. The image inside is padded by Spacing.s, so
        // the ring shows around the photo rather than covering it.
        Box(
            modifier = Modifier
                .then(if (selected) Modifier.border(CommonGeometry.BorderWidth.l, LocalCommonColors.current.accent.primary, CircleShape) else Modifier)
                .requiredSize(140.dp)
                .clip(CircleShape)
        ) {
            // clickable comes after clip, so the touch area is the circle. A null onClick adds no
            // click handling at all. isBlur maps to a blur of 20f, otherwise 0f.
            NetworkImage(
                imageUrl = url,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(CommonGeometry.Spacing.s)
                    .fillMaxSize()
                    .clip(CircleShape)
                    .then(onClick?.let { Modifier.clickable(onClick = it) } ?: Modifier),
                blur = if (isBlur) 20f else 0f
            )
        }
        Text(text = name, modifier = Modifier.padding(top = CommonGeometry.Spacing.m), style = LocalAppTypography.current.b2Regular)
    }
}

@Composable
fun UserAvatarComponent(user : SimpleUser?, selected: Boolean, isBlur: Boolean, onClick: (()->Unit)? = null) {
    // For a null user the placeholder is shown, and selected, isBlur and onClick are dropped.
    if (user != null) {
        AvatarComponent(user.image, user.name, selected, isBlur, onClick)
    } else {
        EmptyAvatarComponent()
    }
}

@Composable
fun ContentComponent(modifier : Modifier, round: Int = 0, questions: List<LiveConnectQuestion>? = null, contentDescription: String? = null) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = CommonGeometry.Spacing.xl6, bottom = CommonGeometry.Spacing.xl3),
        horizontalAlignment = Alignment.Start
    ) {
        // The first branch that matches wins. For example, an empty questions list with the
        // description "Wait" shows the description, and with both absent the loading view shows.
        when {
            !questions.isNullOrEmpty() -> {
                val pagerState = rememberPagerState()

                Text(
                    text = "Now you can talk",
                    modifier = Modifier.fillMaxWidth(),
                    color = LocalCommonColors.current.text.primary,
                    textAlign = TextAlign.Center,
                    style = LocalAppTypography.current.b2Regular,
                )

                // Gestures are disabled so the user cannot page ahead. getOrNull leaves a page
                // blank instead of throwing if the list shrinks while the pager still holds the
                // old count.
                HorizontalPager(
                    count = questions.size,
                    modifier = Modifier
                        .gesturesDisabled(true)
                        .padding(top = CommonGeometry.Spacing.xl6),
                    state = pagerState,
                ) { page ->
                    questions.getOrNull(page)?.let { question ->
                        QuestionComponent(question)
                    }
                }

                // round is used directly as a zero-based page index, e.g. round 2 shows
                // questions[2]. The scroll runs again only when the pager state or round changes.
                LaunchedEffect(pagerState, round) { pagerState.animateScrollToPage(round) }
            }

            // isNullOrBlank sends a whitespace-only description to the loading view. CrossSlide
            // animates each time the description text changes.
            !contentDescription.isNullOrBlank() -> {
                CrossSlide(
                    targetState = contentDescription,
                ) {
                    ContentDescriptionComponent(it)
                }
            }

            else -> {
                // This is the state where neither questions nor a description has arrived yet.
                ContentLoadingComponent()
            }
        }
    }
}

@Composable
fun ContentLoadingComponent() {
    // The larger top spacing of xl12 places the spinner lower than the other branches' content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = CommonGeometry.Spacing.xl12),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(CommonGeometry.Size.xl8),
        )
        Text(
            text = "Searching for opponent...",
            textAlign = TextAlign.Center,
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b2Regular,
            modifier = Modifier.padding(top = CommonGeometry.Spacing.xl3)
        )
    }
}
