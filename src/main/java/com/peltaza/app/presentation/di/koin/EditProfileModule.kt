package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each get() is resolved by the type of the constructor parameter in its position, six in all.
 */
val editProfileModule = module {
    viewModel { EditProfileViewModel(androidApplication(), get(), get(), get(), get(), get(), get()) }
}
