/*
 * Koin module that creates a new UxScoresPresenter on each injection, with both arguments resolved
 * from the container.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.uxscores.UxScoresPresenter
import org.koin.dsl.module

val uxScoreModule = module {
    factory<UxScoresPresenter> {
        UxScoresPresenter(get(), get())
    }
}
