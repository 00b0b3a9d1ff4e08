/*
 * Lazy list header item that shows the screen's title through SurveyTitle. A null title is shown
 * as an empty string, so SurveyTitle never receives null.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import kotlin.jvm.functions.Function3

private class SurveyListHeaderItem(
        private val screen: UxSurveyResponse.Screens,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        SurveyTitle(screen.title.orEmpty())
    }
}
