/*
 * Pairs a navigation route with a flag telling whether to pop back.
 */
package com.peltaza.app.experienceV2.ui.create

data class CreateExpNavState(
    val route: CreateExperienceNavigationRoute,
    val popBack: Boolean,
)
