/*
 * Registers a Koin module that builds the premium benefits view model from the application and a
 * UserApi.
 */
package com.peltaza.app.premium

import com.peltaza.app.data.remote.UserApi
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val premiumBenefitsModule = module {
    viewModel { PremiumBenefitsViewModel(androidApplication(), get<UserApi>()) }
}
