/*
 * Wraps a DescriptionItem call in a class so it can be passed around as composable content. The
 * navigation controller, community entity, view model and join flag are captured when it is built
 * and are forwarded unchanged when it is invoked.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.ui.CommunityViewModel

class DescriptionItemContent(
    private val navHostController: NavHostController,
    private val communityEntityState: CommunityItemEntity,
    private val viewModel: CommunityViewModel,
    private val joinState: Boolean
) {

    @Composable
    operator fun invoke() {
        DescriptionItem(navHostController, communityEntityState, viewModel, joinState)
    }

}
