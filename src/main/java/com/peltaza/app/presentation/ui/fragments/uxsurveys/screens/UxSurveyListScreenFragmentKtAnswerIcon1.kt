/*
 * Wraps one emoji string as a composable function of composer and change flags that draws
 * AnswerIcon with it and ignores both arguments.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class UxSurveyListScreenFragmentKtAnswerIcon1(
    private val emoji: String,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    @Composable
    override operator fun invoke(composer: Composer, changed: Int) {
        AnswerIcon(emoji = emoji)
    }
}
