/*
 * Koin definitions: a new repository for each request, and the view model built from the
 * application and that repository.
 */
package com.peltaza.app.presentation.ui.fragments.filling

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val userSpecialityModule = module {
    factory { UserSpecialityRepository(get(), get()) }
    viewModel { UserSpecialityViewModel(androidApplication(), get()) }
}
