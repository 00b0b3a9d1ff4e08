/*
 * Koin module for the promo feature: one shared PromoRepository, a PromoService made from the
 * Retrofit instance qualified by BaseRetrofit, and new presenter and analytics objects on every
 * request.
 */
package com.peltaza.app.promo.data

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import com.peltaza.app.promo.presentation.daily.util.DailyPackAnalytics
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoPresenter
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import retrofit2.Retrofit

val promoModule = module {

    // single keeps one PromoRepository for the whole Koin context; its api is resolved by type
    // through get().
    single {
        PromoRepository(
            api = get()
        )
    }

    // factory calls create on each lookup, so every request gets a new service proxy from the same
    // Retrofit.
    factory {
        get<Retrofit>(BaseRetrofit).create(PromoService::class.java)
    }

    factory {
        // The presenter gets the application context rather than an Activity.
        DynamicPromoPresenter(
            context = androidApplication(),
            localeHelper = get(),
            apiService = get(),
            shopPromoApiService = get(),
            trackService = get(),
            preferencesHelper = get(),
            ownerSettings = get()
        )
    }

    factory {
        CongratulationAnalytics(
            trackService = get()
        )
    }

    factory {
        DailyPackAnalytics(
            trackService = get()
        )
    }
}
