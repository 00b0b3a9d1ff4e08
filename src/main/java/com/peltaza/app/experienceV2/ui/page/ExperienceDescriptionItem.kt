/*
 * Renders an experience's description as full-width body text for one lazy list row, taking
 * typography and colour from the design system's composition locals.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

internal class ExperienceDescriptionItem(
    private val experience: ExperienceEntity?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null experience or description leaves the text empty; top padding xl6 spaces it from
        // what precedes it, while start and end xl3 match the title's horizontal inset.
        Text(
            text = experience?.description ?: "",
            style = LocalAppTypography.current.b2Regular,
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(
                    start = Spacing.xl3,
                    end = Spacing.xl3,
                    top = Spacing.xl6,
                ),
            color = LocalCommonColors.current.text.primary,
        )
    }

}
