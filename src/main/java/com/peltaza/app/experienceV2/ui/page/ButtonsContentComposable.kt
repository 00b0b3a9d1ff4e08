/*
 * Adapts the fragment's ButtonsContent to a two-argument composable function, holding its
 * arguments so that the call can be made again with the Composer it is given.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

internal class ButtonsContentComposable(
    private val fragment: ExperiencePageFragmentV2,
    private val experience: ExperienceEntity?,
    private val navigation: NavHostController,
    private val enable: Boolean,
    private val changed: Int,
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(p1: Composer?, p2: Int?) {
        // The stored changed flags are passed on with their lowest bit set.
        fragment.ButtonsContent(experience, navigation, enable, p1, changed or 0x1)
    }
}
