/*
 * Lazy list row that delegates entirely to the fragment's ModerateStatusContent, with no arguments
 * or state of its own.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ExperienceModerationItem(
    private val f: ExperiencePageFragmentV2
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        f.ModerateStatusContent()
    }
}
