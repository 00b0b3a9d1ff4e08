/*
 * Sealed view state whose one case says whether progress and close show.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys

sealed class UiStates {

    class VisibleViewState(
        val progressVisible: Boolean,
        val closeVisible: Boolean
    ) : UiStates()

}
