package com.peltaza.app.experienceV2.ui.page

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import com.peltaza.app.experienceV2.ui.page.screens.ExperienceRequestListScreen

internal class ExperiencePageV2RequestListContent(
    private val fragment: ExperiencePageFragmentV2,
    private val navigation: NavHostController,
    private val experience: ExperienceEntity?,
) : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer?, Int?, Unit> {
    override fun invoke(p1: AnimatedVisibilityScope, p2: NavBackStackEntry, p3: Composer?, p4: Int?) {
        // The constant null key runs the load once each time this destination enters composition,
        // not on recomposition. A missing id requests -1.
        LaunchedEffect(null, block = {
            fragment.viewModel.getRequestList(experience?.id?.toLong() ?: -1, null)
        }, p3)
        // Profile taps open through the bridge, given the fragment's current activity.
        ExperienceRequestListScreen(fragment.viewModel, navigation, { profileId: Long ->
            fragment.viewModel.bridge.openProfile(profileId, fragment.activity)
        }, p3, 0x8 or 0x40)
    }
}
