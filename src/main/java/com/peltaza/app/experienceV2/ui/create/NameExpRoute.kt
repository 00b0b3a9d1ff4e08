/*
 * Name-step destination: unlike most routes here it also hands the nav controller to the name
 * screen.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.ui.create.screens.NameExpCreateScreen

@Composable
fun NameExpRoute(
    controller: NavHostController,
    fragment: CreateExperienceFragmentV2
) {
    NameExpCreateScreen(controller, fragment.viewModel)
}
