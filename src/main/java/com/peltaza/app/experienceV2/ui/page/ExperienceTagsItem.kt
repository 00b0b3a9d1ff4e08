/*
 * Lazy list row that passes the possibly null experience to the fragment's TagsContent and adds no
 * layout of its own.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

internal class ExperienceTagsItem(
    private val f: ExperiencePageFragmentV2,
    private val experience: ExperienceEntity?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        f.TagsContent(experience)
    }
}
