/*
 * Holds a fixed user and navigation controller so the fragment's HostContent can be passed around
 * and invoked later as a composable.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.peltaza.app.common.data.model.SimpleUser

// Recomposes the host block with the same arguments
class HostContentLambda(
    private val fragment: ExperiencePageFragmentV2,
    private val user: SimpleUser,
    private val navigation: NavHostController
) {
    /**
     * Must be called from composition because it emits HostContent.
     */
    @Composable
    operator fun invoke() {
        fragment.HostContent(user, navigation)
    }
}
