/*
 * A Koin module that wires the kasha feature. The repository is a singleton built on the Retrofit
 * instance qualified by BaseRetrofit. Analytics, the checker and the view model are created fresh
 * on each injection.
 */
package com.peltaza.app.kasha

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.kasha.domain.KashaAnalytics
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.kasha.domain.KashaRepository
import com.peltaza.app.kasha.domain.KashaService
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import retrofit2.Retrofit

fun kashaModule() = module {
    factory { KashaAnalytics(get()) }

    single {
        val retrofit = get<Retrofit>(BaseRetrofit)
        val service = retrofit.create(KashaService::class.java)
        KashaRepository(service)
    }

    factory { KashaChecker(get()) }

    // Koin resolves the three get() calls from the constructor's parameter types, alongside the
    // Android application.
    factory {
        KashaViewModel(
            androidApplication(),
            get(),
            get(),
            get(),
        )
    }
}
