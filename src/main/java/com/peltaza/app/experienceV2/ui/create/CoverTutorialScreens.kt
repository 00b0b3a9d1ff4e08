/*
 * Holds two composable navigation destinations, each rendering the cover tutorial screen with
 * fixed text. Both accept the animation scope and back stack entry but use neither.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.experienceV2.entity.create.CoverExpCreateItem
import com.peltaza.app.experienceV2.ui.create.screens.CoverExpTutorialScreen

internal object CoverTutorialScreens {
    /**
     * Sets both a title and a description, so the screen gets its full text.
     */
    val rulesTutorial: @Composable ((AnimatedVisibilityScope.(NavBackStackEntry) -> Unit)) = {
        CoverExpTutorialScreen(
            CoverExpCreateItem(
                title = "Keep it safe and decent. We’ve got rules here",
                description = "Our people finna double check these pics"
            )
        )
    }
    /**
     * Unlike rulesTutorial, this tutorial item sets only a title.
     */
    val qualityTutorial: @Composable ((AnimatedVisibilityScope.(NavBackStackEntry) -> Unit)) = {
        CoverExpTutorialScreen(
            CoverExpCreateItem(
                title = "Gotta be good quality, no extreme filters, no watermarks, or sneaky text"
            )
        )
    }
}
