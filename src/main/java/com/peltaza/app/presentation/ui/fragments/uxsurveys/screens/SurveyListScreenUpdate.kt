/*
 * Passes a survey screen and its three answer callbacks straight through to SurveyListScreen,
 * adding no state or logic of its own.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.runtime.Composable
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

@Composable
fun SurveyListScreenUpdate(
    screen: UxSurveyResponse.Screens,
    onClick: (UxSurveyResponse.Answers?) -> Unit,
    npsClick: (UxSurveyResponse.Answers?) -> Unit,
    onOther: (UxSurveyResponse.Answers?) -> Unit
) {
    SurveyListScreen(
        screen = screen,
        onClick = onClick,
        npsClick = npsClick,
        onOther = onOther
    )
}
