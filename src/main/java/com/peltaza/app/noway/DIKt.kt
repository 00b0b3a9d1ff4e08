/*
 * Koin module that builds NoWayViewModel from the registered OwnerSettings and
 * OwnerUserRepository.
 */
package com.peltaza.app.noway

import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val noWayModule = module {
    viewModel { NoWayViewModel(get<OwnerSettings>(), get<OwnerUserRepository>()) }
}
