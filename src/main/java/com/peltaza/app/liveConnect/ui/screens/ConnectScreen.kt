/*
 * Draws the live connect screen: a title read from shared preferences, a full-size background
 * image, a two-column grid of info items and a pulsing button at the bottom. State flows in one
 * direction, from LiveConnectScreenState.ConnectScreen into the layout, and clicks flow back out
 * through onConnectClick. The button is a view-based PulsingContinueButton that is set up
 * imperatively in onUpdate, and state.primeTime drives its enabled look, its animation and the
 * flag it reports on click.
 */
package com.peltaza.app.liveconnect.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.peltaza.app.R
import com.peltaza.app.liveconnect.data.LiveConnectPrefs
import com.peltaza.app.liveconnect.ui.LiveConnectInfoItem
import com.peltaza.app.liveconnect.ui.LiveConnectScreenState
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.compose.PulsingButtonCompose
import com.peltaza.app.ui.widget.button.PulsingContinueButton

/**
 * The opt-in is needed because LazyVerticalGrid and GridCells are experimental in this foundation
 * API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConnectScreen(
    state: LiveConnectScreenState.ConnectScreen,
    onConnectClick: (canConnect: Boolean) -> Unit
) {
    val infoList = state.infoList

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is read from preferences during composition, so a changed value appears only
        // when this Column recomposes; the elvis operator handles a null return so Text always
        // gets a String.
        val pageTitle = LiveConnectPrefs.sharedPreferences.getString(".pageTitle", "") ?: ""

        Text(
            text = pageTitle,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = CommonGeometry.Spacing.xl3,
                    end = CommonGeometry.Spacing.xl3,
                    top = CommonGeometry.Spacing.xl6
                ),
            style = LocalAppTypography.current.h1Bold
        )

        // Children stack in declaration order, so the background image is drawn first and the grid
        // and button are layered over it.
        Box(contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.drawable.background_live_connect_screen),
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.BottomCenter),
                contentDescription = "",
                contentScale = ContentScale.Crop
            )

            // Inside this padded box the grid is centred and the button is aligned to the bottom
            // centre, so both share the same area.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = CommonGeometry.Spacing.xl6,
                        bottom = CommonGeometry.Spacing.xl6
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                LazyVerticalGrid(
                    cells = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = CommonGeometry.Spacing.xl3)
                        .align(Alignment.Center)
                ) {
                    // Cells are built by index from infoList; an empty list gives an empty grid
                    // with no error.
                    items(infoList.size) { index ->
                        LiveConnectScreenInfoItem(item = infoList[index])
                    }
                }

                // Clicks are wired through onSingleClick in onUpdate, not through onClick.
                PulsingButtonCompose(
                    text = stringResource(id = R.string.live_connect_connect_start_voice),
                    enabled = state.primeTime,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = CommonGeometry.Spacing.l)
                        .align(Alignment.BottomCenter),
                    onClick = {},
                    onUpdate = { linearLayout ->
                        val primeTime = state.primeTime
                        (linearLayout.getChildAt(0) as PulsingContinueButton).apply {
                            // The widget is styled in code on every update, because it is a view
                            // reached as the first child of the LinearLayout that onUpdate
                            // provides.
                            setCorners(12f, true, true, true, true)
                            setTextColor(Color.Black.toArgb())
                            setColor(Color.White.toArgb())
                            setTextSize(17f)
                            // The click handler is set again on every update and captures the
                            // primeTime of that update, so onConnectClick reports the state that
                            // was current when the click happened.
                            onSingleClick {
                                onConnectClick(primeTime)
                            }
                            pseudoSetEnabled(primeTime)

                            if (primeTime) {
                                playPulsAnimation()
                            } else {
                                // Stopping the animation is posted to the view's message queue
                                // instead of running at once, so it runs after the current update
                                // has finished.
                                post { stopPulsAnimation() }
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Draws one grid cell: an icon centred above its text, separated by the m spacing.
 */
@Composable
fun LiveConnectScreenInfoItem(
    item: LiveConnectInfoItem
) {
    Column(
        modifier = Modifier.padding(CommonGeometry.Spacing.xl),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = item.iconResId),
            contentDescription = "",
        )
        Text(
            text = stringResource(item.textResId),
            color = ColorPalette.White100,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.b2Medium
        )
    }
}
