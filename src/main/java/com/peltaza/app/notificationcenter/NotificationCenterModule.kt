/*
 * Registers the notification center's Koin dependencies. Registration happens when the object is
 * invoked on a Module. The API service is created from the Retrofit registered under BaseRetrofit,
 * and the repository, analytics and view model are resolved by type from the container.
 */
package com.peltaza.app.notificationcenter

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.notificationcenter.remote.NotificationAnalytics
import com.peltaza.app.notificationcenter.remote.NotificationCenterApiService
import com.peltaza.app.notificationcenter.remote.NotificationCenterRepository
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

object NotificationCenterModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        with(module) {
            // factory creates a new instance on each request, so the service, repository and
            // analytics are never shared between consumers.
            factory { provideApiService(get(BaseRetrofit)) }

            factory { NotificationCenterRepository(get()) }

            factory { NotificationAnalytics(get()) }

            // The three get() calls are resolved by parameter type when a view model owner
            // requests it.
            viewModel { NotificationCenterViewModel(get(), get(), get()) }
        }
    }

    private fun provideApiService(retrofit: Retrofit): NotificationCenterApiService =
        retrofit.create(NotificationCenterApiService::class.java)
}

/**
 * Passing the object as moduleDeclaration makes Koin call invoke on the new module.
 */
val notificationCenterModule = module(moduleDeclaration = NotificationCenterModule)
