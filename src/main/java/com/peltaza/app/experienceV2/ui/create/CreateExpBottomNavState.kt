/*
 * Pairs two flags telling whether back and next are enabled.
 */
package com.peltaza.app.experienceV2.ui.create

data class CreateExpBottomNavState(
    val backEnabled: Boolean,
    val nextEnabled: Boolean,
)
