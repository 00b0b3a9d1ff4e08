/*
 * Lazy list row showing the owner's buttons by delegating to the fragment's ButtonsContent.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

internal class ExperienceOwnerButtonsItem(
    private val f: ExperiencePageFragmentV2,
    private val experience: ExperienceEntity?,
    private val navigation: NavHostController
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The third argument is true only when moderation is SUCCESS; a null experience yields
        // null, which compares unequal and gives false.
        f.ButtonsContent(experience, navigation, experience?.getModeration() == ExperienceEntity.Moderation.SUCCESS)
    }
}
