/*
 * Navigation outcomes for the survey container: show a given screen of a survey, optionally
 * animated, or close, error, or go back.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys

import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

sealed class UxNavigationState {
    class ScreenRoute(
        val surveyId: Int,
        val screen: UxSurveyResponse.Screens,
        val isAnimation: Boolean
    ) : UxNavigationState()

    object CloseRoute : UxNavigationState()
    object ErrorRoute : UxNavigationState()
    object BackRoute : UxNavigationState()
}
