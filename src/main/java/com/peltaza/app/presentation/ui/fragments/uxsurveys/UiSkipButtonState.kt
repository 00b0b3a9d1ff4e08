/*
 * Carries the skip button's visibility, a flag that stays mutable.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys

class UiSkipButtonState(var isVisible: Boolean)
