/*
 * Tutorial destination for the cover step: a fixed hint plus good and bad example images from the
 * experience settings.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.entity.create.CoverExpCreateItem
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSettings
import com.peltaza.app.experienceV2.ui.create.screens.CoverExpTutorialScreen

@Composable
fun CoverExpTutorialRoute(
    expSettings: ExperienceSettings?
) {
    // A null anywhere in the settings chain gives null image lists.
    CoverExpTutorialScreen(
        CoverExpCreateItem(
            "Get some action and detail. Show off your artistic skills",
            goodImages = expSettings?.placeholders?.images?.good,
            badImages = expSettings?.placeholders?.images?.bad
        )
    )
}
