/*
 * Renders the onboarding top bar from a TopState. TopDetail unwraps the state and, for a linear
 * style, hands its float to TopLinearProgressDetail. That composable animates the value and draws
 * a back button beside a centered progress bar. The back callback is passed through unchanged to
 * the button.
 */
package com.peltaza.app.onboarding.ui.top

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults

@Composable
fun TopDetail(
    state: TopState,
    onBackClick: () -> Unit
) {
    when(state) {
        is TopState.TopStateProgress -> {
            when(state.indicator) {
                is TopState.TopStateProgress.TopProgressStyle.Linear -> {
                    TopLinearProgressDetail(
                        value = state.indicator.progress,
                        onBackClick = { onBackClick() }
                    )
                }
                // A null indicator renders nothing at all, so the back button disappears along
                // with the bar.
                null -> {}
            }
        }
    }
}

@Composable
fun TopLinearProgressDetail(
    value: Float,
    onBackClick: () -> Unit
) {
    // Each new value eases from the previous one instead of jumping, and reading progress.value
    // below makes the bar recompose on every animation frame.
    val progress = animateFloatAsState(value)
    // The Column's end padding equals the ghost icon size plus the xl3 spacing, offsetting the
    // back button on the left so the bar sits near the row's center.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = CommonGeometry.Spacing.xl6,
                start = CommonGeometry.Spacing.xl3,
                end = CommonGeometry.Spacing.xl3,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center

    ) {
        // Back Button (Left)
        AppIconButton(
            icon = Icons.Filled.ArrowBack,
            onClick = { onBackClick() },
            style = AppIconButtonDefaults.ghost()
        )

        // Progress Bar (Center)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    end = AppIconButtonDefaults.ghost().iconSize + CommonGeometry.Spacing.xl3
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The bar stays 100dp wide inside the weighted column, and LinearProgressIndicator
            // reads its progress on a 0 to 1 scale.
            LinearProgressIndicator(
                progress = progress.value,
                modifier = Modifier.width(100.dp)
            )
        }


    }
}
