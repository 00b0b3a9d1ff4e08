package com.peltaza.app.community.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.peltaza.app.community.ui.CommunityViewModel

/**
 * Captures a BoxScope and the view model so that MenuContent, an extension on BoxScope, can later
 * be invoked as plain composable content.
 */
class MenuContentUpdate(
    private val scope: BoxScope,
    private val viewModel: CommunityViewModel
) {

    @Composable
    operator fun invoke() {
        scope.MenuContent(viewModel)
    }

}
