/*
 * Captures every argument of CombinedSelectableLayout so it can run later as a composable function
 * of composer and change flags. Each call forwards the stored values unchanged, so the layout is
 * drawn again with the same answer, modifier, selection state, content and callbacks.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

internal class UxSurveyListScreenFragmentKtCombinedSelectableLayout3(
    private val answer: UxSurveyResponse.Answers,
    private val modifier: Modifier,
    private val isSelected: Boolean,
    private val content: @Composable () -> Unit,
    private val onClick: (UxSurveyResponse.Answers) -> Unit,
    private val onOther: (UxSurveyResponse.Answers) -> Unit,
    private val onOpen: () -> Unit,
) : Function2<Composer, Int, Unit> {
    @Composable
    override operator fun invoke(composer: Composer, changed: Int) {
        CombinedSelectableLayout(
            answer = answer,
            modifier = modifier,
            isSelected = isSelected,
            content = content,
            onClick = onClick,
            onOther = onOther,
            onOpen = onOpen,
        )
    }
}
