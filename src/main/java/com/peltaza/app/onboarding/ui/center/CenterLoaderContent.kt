/*
 * Shows an onboarding loading screen whose circular progress and percent label advance through
 * timed intervals from BulletLoaderRandomizer. Each bullet point is highlighted when the animated
 * progress passes its share of the list. One effect, started once, launches a coroutine per
 * interval that retargets a float animation, and a coroutine per bullet that waits a computed time
 * before marking it highlighted. When the animation reaches exactly 1f, a one-shot confetti
 * animation plays over the indicator, above the title, optional subtitle and bullet list.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.CommonGeometry
import com.peltaza.app.ui.compose.SmallBulletItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Driven by three pieces of remembered state: the target progress, the tween length for the next
 * move toward it, and a copy of the bullet list that is rewritten as bullets get highlighted.
 */
@Composable
fun CenterLoaderContent(state: CenterState.LoaderCenterState) {
  // Coroutines launched in this scope belong to the composition rather than to the effect block,
  // so they keep running until the screen leaves composition.
  val scope = rememberCoroutineScope()

  // Seeded once from state; later changes to state.bulletPoints are not picked up because this
  // remembered value is never reset.
  val bullets = remember { mutableStateOf(state.bulletPoints) }
  val progress = remember { mutableStateOf(0f) }
  val progressDuration = remember { mutableStateOf(0) }

  // Whenever progress.value changes, animates linearly from the value currently shown to the new
  // target over the duration set alongside it.
  val progressAnimation by
      animateFloatAsState(
          progress.value,
          tween(progressDuration.value, easing = LinearEasing),
      )

  // Truncates, so 0.999 shows as 99%.
  val percentText = "${(progressAnimation * 100).toInt()}%"

  val intervals = BulletLoaderRandomizer.intervals(state.duration)

  // The constant key runs this block once per entry into composition, so it works with the
  // intervals list from the first composition.
  LaunchedEffect(null) {
    intervals.forEach { interval ->
      scope.launch {
        // All interval coroutines start together, so start is an offset from the effect's launch,
        // not a gap after the previous interval.
        delay(interval.start.toLong())
        progressDuration.value = interval.duration.toInt()
        progress.value = interval.percent
      }
    }

    bullets.value.forEachIndexed { index, _ ->
      scope.launch {
        // Fraction of the list that is lit once this bullet is; with 4 bullets, index 1 gives 0.5.
        val howManyOfTotal = (index + 1f) / bullets.value.size

        // Time at which the progress animation reaches this bullet's share of the total
        val interval = intervals.firstOrNull { it.percent >= howManyOfTotal }
        // Interpolates linearly inside the first interval whose target reaches the bullet's share,
        // measured from the previous interval's percent, or from 0 for the first interval.
        // Example: previous percent 0.3, then start 1000, duration 2000, percent 0.7 and share 0.5
        // give (0.5 - 0.3) * 2000 / 0.4 + 1000 = 2000 ms. The divisor stays positive because the
        // previous interval's percent is below the share.
        val delay =
            if (interval == null) {
              // No interval reaches this share, so the bullet is highlighted right away.
              0f
            } else {
              val intervalIndex = intervals.indexOf(interval)
              var previousInterval: BulletLoaderRandomizer.Interval? = null

              if (intervalIndex >= 0) {
                previousInterval = intervals.getOrNull(intervalIndex - 1)
              }

              var startRelativeToPercent = 0f

              if (previousInterval != null) {
                startRelativeToPercent = previousInterval.percent
              }

              (howManyOfTotal - startRelativeToPercent) *
                  interval.duration /
                  (interval.percent - startRelativeToPercent) +
                  interval.start
            }
        delay(delay.toLong())

        // Reads the current list at write time, so highlights already set by other bullets'
        // coroutines are kept; only the entry at index changes.
        bullets.value =
            bullets.value
                .mapIndexed { i, bulletPoint ->
                  if (i == index) bulletPoint.copy(highLighted = true) else bulletPoint
                }
      }
    }
  }

  Box(
      modifier = Modifier.fillMaxSize().background(LocalCommonColors.current.background.primary),
      contentAlignment = Alignment.TopStart,
  ) {
    Column(
        modifier = Modifier.align(Alignment.Center).padding(CommonGeometry.Spacing.xl6),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
      Box(
          modifier =
              Modifier.wrapContentHeight().fillMaxWidth().align(Alignment.CenterHorizontally),
          contentAlignment = Alignment.TopStart,
      ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
          Box(
              modifier = Modifier.wrapContentSize(),
              contentAlignment = Alignment.TopStart,
          ) {
            // Full-circle track drawn underneath; the accent indicator stacked on top shows the
            // animated part.
            CircularProgressIndicator(
                modifier = Modifier.fillMaxWidth(fraction = 0.5f).aspectRatio(1f),
                progress = 1f,
                color = LocalCommonColors.current.fill.tertiary,
                strokeWidth = CommonGeometry.Size.s,
            )
            CircularProgressIndicator(
                modifier = Modifier.fillMaxWidth(fraction = 0.5f).aspectRatio(1f),
                progress = progressAnimation,
                color = LocalCommonColors.current.accent.primary,
                strokeWidth = CommonGeometry.Size.s,
            )
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = percentText,
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.h1Bold,
                textAlign = TextAlign.Center,
            )
          }
          Spacer(
              modifier = Modifier.height(CommonGeometry.Spacing.xl10),
          )
        }

        // The comparison is exact, so confetti appears only if some interval targets 1f and its
        // tween has finished.
        if (progressAnimation == 1f) {
          // matchParentSize overlays the confetti on the indicator box without changing that box's
          // size.
          ConfettiViewContent(modifier = Modifier.matchParentSize())
        }
      }

      Text(
          modifier = Modifier.align(Alignment.CenterHorizontally).wrapContentHeight(),
          text = state.title,
          color = LocalCommonColors.current.text.primary,
          style = LocalAppTypography.current.h1Bold,
          textAlign = TextAlign.Center,
      )
      // The subtitle and its spacer are shown only for a non-null, non-empty string.
      if ((state.subtitle?.count() ?: 0) > 0) {
        Spacer(
            modifier = Modifier.height(CommonGeometry.Spacing.xl),
        )
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally).wrapContentHeight(),
            text = state.subtitle ?: "",
            color = LocalCommonColors.current.text.secondary,
            style = LocalAppTypography.current.b1Medium,
            textAlign = TextAlign.Center,
        )
      }
      Spacer(
          modifier = Modifier.height(CommonGeometry.Spacing.xl10),
      )
      Column(
          modifier = Modifier.wrapContentSize().align(Alignment.CenterHorizontally),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
      ) {
        // enabled follows the highlight flag, so items switch on as the timing coroutines rewrite
        // the list.
        bullets.value.forEach { bullet ->
          SmallBulletItem(
              modifier = Modifier.wrapContentSize(),
              title = bullet.title,
              subtitle = bullet.subtitle,
              enabled = bullet.highLighted,
          )
          Spacer(
              modifier = Modifier.height(CommonGeometry.Spacing.xl2),
          )
        }
      }
    }
  }
}

/**
 * Loads the confetti Lottie composition from the app's assets and plays it once, cropped to fill
 * the given bounds.
 */
@Composable
fun ConfettiViewContent(modifier: Modifier) {
  val animation by
      rememberLottieComposition(
          LottieCompositionSpec.Asset("lottie/confetti.json"),
      )

  LottieAnimation(
      composition = animation,
      modifier = modifier,
      isPlaying = true,
      iterations = 1,
      contentScale = ContentScale.Crop,
  )
}
