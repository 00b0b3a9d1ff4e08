/*
 * Wraps the fragment's HostContent as a lazy list row, passing the host user and navigation
 * controller straight through; all layout lives in that fragment method.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.peltaza.app.common.data.model.SimpleUser

internal class ExperienceHostItem(
    private val f: ExperiencePageFragmentV2,
    private val user: SimpleUser,
    private val navigation: NavHostController
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        f.HostContent(user, navigation)
    }
}
