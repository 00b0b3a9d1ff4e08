/*
 * Adapts OtherSurveyOption to a function taking a Composer and an Int, forwarding only the stored
 * text-change and open callbacks.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

private class OtherSurveyOption4(
        private val onValueChange: (String) -> Unit,
        private val onOpen: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        OtherSurveyOption(onValueChange = onValueChange, onOpen = onOpen)
    }
}
