/*
 * Lazy list item that renders the given screen's title with SurveyTitle. It falls back to an empty
 * string whenever the screen has no title.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import kotlin.jvm.functions.Function3

private class SurveyListTitleItem(
        private val screen: UxSurveyResponse.Screens,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        SurveyTitle(screen.title.orEmpty())
    }
}
