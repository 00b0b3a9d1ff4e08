/*
 * Koin module that creates a new CancellationSurveyPresenter on each injection and resolves its
 * one dependency by type.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyPresenter
import org.koin.dsl.module

val surveyModule = module {
    factory<CancellationSurveyPresenter> { CancellationSurveyPresenter(get()) }
}
