/*
 * Shows a range slider inside a full-screen onboarding layout and reports the chosen range to the
 * caller. The slider's thumb position lives in local Compose state seeded from
 * centerState.selected, and every accepted drag is also written back into centerState. A drag is
 * accepted only if the thumbs stay at least centerState.gap apart. When the user lets go,
 * onFinishChangeValue receives centerState.selected, which is the last accepted range. Above the
 * slider, a heading shows the selected bounds as whole numbers scaled by 100.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.slider.AppRangeSlider
import com.google.accompanist.insets.imePadding
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import kotlin.ranges.ClosedFloatingPointRange

@Composable
fun SliderCenterContent(
    centerState: CenterState.SliderState,
    formatProvider: UserPatternFormatter,
    onFinishChangeValue: (ClosedFloatingPointRange<Float>) -> Unit
) {
    FullContentScreen(
        modifier = Modifier.imePadding(),
        infoText = centerState.infoText,
        formatProvider = formatProvider
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(CommonGeometry.Spacing.xl3),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The state is remembered without a key, so it is seeded from centerState.selected
                // only on the first composition and then keeps its own value across
                // recompositions.
                var sliderPosition by remember { mutableStateOf(centerState.selected) }

                Text(
                    text = "${(centerState.selected.start * 100).toInt()}-${(centerState.selected.endInclusive * 100).toInt()}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    color = LocalCommonColors.current.text.primary,
                    textAlign = TextAlign.Center,
                    style = LocalAppTypography.current.h2Medium
                )

                Spacer(modifier = Modifier.height(CommonGeometry.Spacing.xl3))

                AppRangeSlider(
                    values = sliderPosition,
                    valueRange = centerState.range,
                    steps = centerState.steps,
                    onValueChange = {
                        // Only accept positions that keep the minimum gap between the thumbs
                        if (it.endInclusive - it.start >= centerState.gap) {
                            // For example, with a gap of 0.1 a drag to 0.30..0.35 (difference
                            // 0.05) is dropped, and both thumbs stay at the last accepted range.
                            sliderPosition = it
                            // Writing back to centerState keeps the shared state in step with the
                            // slider, and onValueChangeFinished reads its range from there.
                            centerState.selected = it
                        }
                    },
                    onValueChangeFinished = {
                        onFinishChangeValue.invoke(centerState.selected)
                    }
                )
            }
        }
    }
}
