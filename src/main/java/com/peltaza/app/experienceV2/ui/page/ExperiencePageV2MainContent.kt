package com.peltaza.app.experienceV2.ui.page

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

internal class ExperiencePageV2MainContent(
    private val fragment: ExperiencePageFragmentV2,
    private val experience: ExperienceEntity?,
    private val navigation: NavHostController,
) : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer?, Int?, Unit> {
    override fun invoke(p1: AnimatedVisibilityScope, p2: NavBackStackEntry, p3: Composer?, p4: Int?) {
        // Draws the main destination from the experience and navigation captured at construction,
        // not from the back stack entry's arguments.
        fragment.MainExperienceContent(experience, navigation, p3, 0x8 or 0x240)
    }
}
