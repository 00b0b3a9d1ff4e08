/*
 * Replays the CommunityEmptyState call, passing the stored flags with their lowest bit set.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.runtime.Composer

/**
 * Recomposes [CommunityEmptyState].
 */
class CommunityEmptyStateRecomposer(private val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        CommunityEmptyState(p1, changed or 1)
    }
}
