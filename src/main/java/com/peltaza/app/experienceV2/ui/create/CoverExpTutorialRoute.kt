package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.experienceV2.entity.create.CoverExpCreateItem
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSettings
import com.peltaza.app.experienceV2.ui.create.screens.CoverExpTutorialScreen

/**
 * expSettings may be null. The tutorial still shows, just without example images.
 */
class CoverExpTutorialRoute(
    private val expSettings: ExperienceSettings?
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Any null along settings, placeholders or images leaves good or bad null.
        CoverExpTutorialScreen(
            CoverExpCreateItem(
                "Get some action and detail. Show off your artistic skills",
                good = expSettings?.placeholders?.images?.good,
                bad = expSettings?.placeholders?.images?.bad
            )
        )
    }
}
