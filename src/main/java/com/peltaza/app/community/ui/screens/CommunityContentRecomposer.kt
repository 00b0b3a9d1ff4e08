/*
 * Holds the arguments of one CommunityContent call and replays that call on whatever composer it
 * is given.
 */
package com.peltaza.app.community.ui.screens

import android.app.Activity
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * Recomposes [CommunityContent] with the same arguments.
 */
class CommunityContentRecomposer(
    private val communityEntityState: CommunityItemEntity,
    private val activity: Activity,
    private val navigation: NavHostController,
    private val viewModel: CommunityViewModel,
    private val changed: Int
) :
    Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming integer is ignored, and the stored flags are passed with their lowest bit
        // set, so a stored 0 becomes 1 and a stored 1 stays 1.
        CommunityContent(communityEntityState, activity, navigation, viewModel, p1, changed or 1)
    }
}
