/*
 * Renders the experience title as a full-width bold heading for one lazy list row, styled from the
 * design system's typography and colour locals.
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

internal class ExperienceTitleItem(
    private val experience: ExperienceEntity?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null experience or title shows empty text; only horizontal xl3 padding is applied, so
        // any vertical spacing around the heading must come from the surrounding items.
        Text(
            text = experience?.title ?: "",
            style = LocalAppTypography.current.h2Bold,
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(
                    horizontal = Spacing.xl3,
                ),
            color = LocalCommonColors.current.text.primary,
        )
    }
}
