package com.peltaza.app.presentation.ui.utils.anko

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galmetia.design.system.AppTheme
import com.peltaza.app.presentation.ui.fragments.dialog.DialogsEmptyState

/**
 * Implements a composable function type, so an instance can be passed wherever composable content
 * is expected.
 */
class GoFinderEmptyStateContent(
    private val onBtnClick: () -> Unit
) : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        AppTheme(false) {
            // Fills all available space.
            DialogsEmptyState(
                Modifier.fillMaxSize(),
                onBtnClick
            )
        }
    }
}
