/*
 * Chooses what the community route shows from the community state. It shows the full content when
 * an item is present and the empty state while the state is null. The state is read on every
 * invocation, so a change from null to a value switches the branch.
 */
package com.peltaza.app.community.ui.screens

import android.app.Activity
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * Community route: shows the content once the community is loaded, otherwise the empty state.
 */
class CommunityScreenRouteContent(
    private val activity: Activity,
    private val navigation: NavHostController,
    private val viewModel: CommunityViewModel,
    private val communityEntityState: State<CommunityItemEntity?>,
) :
    Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int,
    ) {
        val view = communityEntityState.value
        if (view != null) {
            // The two branches use distinct replaceable group keys, so the composer treats content
            // and empty state as separate groups when the state flips.
            p3.startReplaceableGroup(1835112119)
            CommunityContent(view, activity, navigation, viewModel, p3, 4672)
            p3.endReplaceableGroup()
            return
        } else {
            p3.startReplaceableGroup(1835112549)
            CommunityEmptyState(p3, 0)
            p3.endReplaceableGroup()
            return
        }
    }

}
