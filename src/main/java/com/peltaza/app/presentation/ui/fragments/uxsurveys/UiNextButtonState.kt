/*
 * Carries the next button's enabled, done and visibility flags; visibility defaults true.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys

class UiNextButtonState(
    val isEnable: Boolean,
    val isDone: Boolean,
    val isVisible: Boolean? = true
)
