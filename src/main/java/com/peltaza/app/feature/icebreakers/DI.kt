/*
 * Koin wiring: each injection creates a new icebreaker service from the BaseRetrofit-qualified
 * Retrofit, while one repository instance is shared.
 */
package com.peltaza.app.feature.icebreakers

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.icebreakers.remote.IceBreakerService
import org.koin.dsl.module
import retrofit2.Retrofit

val icebreakersModule = module {
    factory<IceBreakerService> { get<Retrofit>(qualifier = BaseRetrofit).create(IceBreakerService::class.java) }
    single { StreamIcebreakersRepository(get()) }
}
