/*
 * Suspend effect that asks the fragment's view model for the approved list of the experience,
 * sending -1 when the experience or its id is missing.
 */
package com.peltaza.app.experienceV2.ui.page

import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import kotlinx.coroutines.CoroutineScope

internal class ApprovedListLoadEffect(
    private val fragment: ExperiencePageFragmentV2,
    private val experience: ExperienceEntity?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.getApprovedList(experience?.id?.toLong() ?: -1, null)
    }
}
