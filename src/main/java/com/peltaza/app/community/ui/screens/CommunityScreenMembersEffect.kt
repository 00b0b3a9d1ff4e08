/*
 * Renders the members route. On entry it starts loading members only if none are held yet, and it
 * then draws the members screen.
 */
package com.peltaza.app.community.ui.screens

import android.app.Activity
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * Members route: loads the members if they are not loaded yet.
 */
class CommunityScreenMembersEffect(
    private val activity: Activity,
    private val navigation: NavHostController,
    private val viewModel: CommunityViewModel,
) :
    Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int,
    ) {
        LaunchedEffect(null, {
            // A null value means nothing is loaded, so coming back with members already present
            // does not reload them; an empty list counts as loaded.
            if (viewModel.communityMembersLiveData.value == null) {
                viewModel.loadCommunityMembers(null)
            }
        }, p3)
        CommunityMembersScreen(activity, navigation, viewModel, p3, 584)
    }

}
